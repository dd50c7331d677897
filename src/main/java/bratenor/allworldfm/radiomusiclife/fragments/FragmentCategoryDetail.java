/*
 * Shows the radio stations of one category, named by the category_id and category_name arguments,
 * in a RecyclerView that switches between a six-column grid and a vertical list. onCreateView
 * finds the views and starts fetchData, which requests the station JSON array with Volley and
 * parses it with Gson into radioList. The adapter shares that list. A swipe and both retry buttons
 * go through refreshData, which clears the list and fetches again after a delay. showRefresh
 * switches between the shimmer placeholder and the content, and addFavorite sets the adapter's
 * overflow and row click handlers after data arrives or after a switch to list.
 */
package bratenor.allworldfm.radiomusiclife.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.activities.MainActivity;
import bratenor.allworldfm.radiomusiclife.activities.MyApplication;
import bratenor.allworldfm.radiomusiclife.adapters.AdapterCategoryDetail;
import bratenor.allworldfm.radiomusiclife.models.ItemRadio;
import bratenor.allworldfm.radiomusiclife.utils.Constant;
import bratenor.allworldfm.radiomusiclife.utils.DatabaseHandler;
import bratenor.allworldfm.radiomusiclife.utils.GridSpacingItemDecoration;
import bratenor.allworldfm.radiomusiclife.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentCategoryDetail extends Fragment {

    private DatabaseHandler databaseHandler;
    private InterstitialAd interstitialAd;
    private MainActivity mainActivity;
    private AdapterCategoryDetail adapterCategoryDetail;
    /**
     * Title of the favorite entry in the most recently opened popup; the popup's menu handler
     * compares it with the set and unset strings to decide whether to add or remove the station.
     */
    private CharSequence charSequence = null;
    Tools tools;
    RecyclerView recyclerView;
    RecyclerView.ItemDecoration itemDecoration;
    /**
     * The same list instance is handed to the adapter, so fetchData and refreshData change it in
     * place and then notify the adapter instead of replacing it.
     */
    private List<ItemRadio> radioList;
    RelativeLayout lyt_content;
    ShimmerFrameLayout lyt_shimmer;
    View lyt_empty;
    View lyt_failed;
    Button btn_empty_retry;
    Button btn_failed_retry;
    SearchView searchView;
    String cid, category_name;
    int counter = 1;
    boolean flag = true;
    /**
     * false means grid and true means list; it starts false, so each new view opens as a grid
     * until onOptionsItemSelected flips it.
     */
    boolean listtype = false;
    SwipeRefreshLayout swipeRefreshLayout = null;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    private Toolbar toolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity or this cast throws ClassCastException; the reference is
        // used for the action bar and drawer setup.
        mainActivity = (MainActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_category_detail, container, false);

        // getArguments must be non-null and hold both keys; cid goes into the request URL, and
        // category_name must be read before setupToolbar uses it as the title.
        cid = getArguments().getString("category_id");
        category_name = getArguments().getString("category_name");

        toolbar = root.findViewById(R.id.toolbar);
        setupToolbar();
        tools = new Tools(getActivity());
        // Without this the fragment gets no onCreateOptionsMenu or onOptionsItemSelected calls, so
        // there would be no search box or layout toggle.
        setHasOptionsMenu(true);


        lyt_shimmer = root.findViewById(R.id.shimmer_view_container);
        lyt_content = root.findViewById(R.id.lyt_content);

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        // Starts in the loading state before the first fetch: spinner on, content hidden, shimmer
        // running. It must follow the lookups of the shimmer and content views, which showRefresh
        // uses.
        showRefresh(true);
        lyt_empty = root.findViewById(R.id.lyt_empty);
        lyt_failed = root.findViewById(R.id.lyt_no_network);
        btn_empty_retry = root.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = root.findViewById(R.id.btn_failed_retry);
        recyclerView = root.findViewById(R.id.recyclerView);
        radioList = new ArrayList<>();

        // Six spans, matching the span count passed to GridSpacingItemDecoration.
        gridLayoutManager = new GridLayoutManager(getActivity(), 6);

        linearLayoutManager = new LinearLayoutManager(getActivity());


        // Each new RecyclerView gets the spacing decoration while the grid is the chosen layout.
        if (!listtype) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(6, 12, true));
            flag = false;
        }

        adapterCategoryDetail = new AdapterCategoryDetail(getActivity(), radioList);
        recyclerView.setLayoutManager(listtype ? linearLayoutManager : gridLayoutManager);
        // The adapter's view type must match the layout manager: false is paired with the grid
        // and true with the linear manager.
        adapterCategoryDetail.setVIEW_TYPE(listtype);
        Log.e("ha", "onCreateView: fragmeny"+listtype);
        recyclerView.setAdapter(adapterCategoryDetail);
        // Initial load; onRetry then gives both retry buttons the same refreshData path that a
        // swipe uses.
        fetchData();
        onRetry();

        // on swipe list
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });


        return root;
    }

    private void onRetry() {

        btn_empty_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

        btn_failed_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

    }

    /**
     * Empties the backing list and tells the adapter, then after a 1.5 s pause fetches again only
     * when the network is available. Offline, it stops the refresh state and shows the failure
     * layout instead.
     */
    private void refreshData() {
        // Clearing before the delay empties the screen at once; a successful fetch fills the list
        // again.
        radioList.clear();
        adapterCategoryDetail.notifyDataSetChanged();
        showRefresh(true);

        // A Handler created on the main thread posts to the main looper, so the delayed runnable
        // can touch views directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tools.isNetworkAvailable()) {
                    fetchData();
                } else {
                    showRefresh(false);
                    lyt_failed.setVisibility(View.VISIBLE);
                }
            }
        }, 1500);
    }


    /**
     * GET for this category's stations; Volley delivers both callbacks on the main thread, so they
     * update views directly. A non-empty array replaces the list, notifies the adapter and sets
     * the click handlers. An empty array shows the empty layout. Both of these hide the failure
     * layout and end the refresh, and a Volley error shows the failure layout and ends it too.
     */
    private void fetchData() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Constant.SERVER_URL + "/radioworld4/services/api.php?category_id=" + cid,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        if (response == null) {
                            lyt_failed.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Gson maps each JSON object onto ItemRadio by field name; the TypeToken
                        // keeps the generic List<ItemRadio> type, which a plain class literal
                        // would lose to erasure.
                        List<ItemRadio> items = new Gson().fromJson(response.toString(), new TypeToken<List<ItemRadio>>() {
                        }.getType());
                        if (items.size() == 0) {
                            lyt_empty.setVisibility(View.VISIBLE);
                        } else {
                            // Clear followed by addAll keeps the adapter's list reference; a
                            // response of 20 stations leaves exactly 20 in radioList, whatever it
                            // held before.
                            radioList.clear();
                            radioList.addAll(items);
                            Log.e("ha", "onResponse:ttt "+adapterCategoryDetail.getItemCount());
                            adapterCategoryDetail.notifyDataSetChanged();

                            // The adapter holds the listeners, so this sets them again on each
                            // successful fetch.
                            addFavorite();
                            lyt_empty.setVisibility(View.GONE);
                        }
                        lyt_failed.setVisibility(View.GONE);
                        showRefresh(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lyt_failed.setVisibility(View.VISIBLE);
                showRefresh(false);
            }
        });

        // add request into queue
        MyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
    }
    /**
     * Sets one listener for two adapter events: a row's overflow button opens a popup with
     * favorite and share actions, and a tap on the row records the station in the recent list.
     */
    public void addFavorite() {
        adapterCategoryDetail.setOnItemOverflowClickListener(new AdapterCategoryDetail.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final ItemRadio obj, int position) {
                Log.e("fragment", "onItemClickadapter: ha");
                PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_context_favorite:
                                // The state is carried by the title text set when this popup
                                // opened, so it is compared against both string resources.
                                if (charSequence.equals(getString(R.string.option_set_favorite))) {
                                    databaseHandler.AddtoFavorite(new ItemRadio(obj.getRadio_id(), obj.getRadio_name(), obj.getRadio_image(), obj.getRadio_url(), obj.getCategory_name()));
                                    Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();

                                } else if (charSequence.equals(getString(R.string.option_unset_favorite))) {

                                    databaseHandler.RemoveFav(new ItemRadio(obj.getRadio_id()));
                                    Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.menu_context_share:
                                // Html.fromHtml removes markup from the station name and the share
                                // text, so the shared message is plain text.
                                String body = Html.fromHtml(obj.getRadio_name()).toString();
                                String extra = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                                Intent sharingIntent = new Intent();
                                sharingIntent.setAction(Intent.ACTION_SEND);
                                // Message layout: station name, blank line, share text, blank
                                // line, then a store page address built from this app's package
                                // name.
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, body + "\n\n" + extra + "\n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                                sharingIntent.setType("text/plain");
                                startActivity(sharingIntent);
                                break;
                            default:
                                // Any other item is reported as not handled.
                                return false;
                        }
                        return true;
                    }
                });
                // The popup is shown first and its favorite title is set right after in the same
                // click handler, so the title is in place before the user can pick an entry.
                popupMenu.show();
                databaseHandler = new DatabaseHandler(getActivity());
                List<ItemRadio> allDataFav = databaseHandler.getFavRow(obj.getRadio_id());
                // getFavRow returns the stored rows for this id. With none the entry offers to set
                // the favorite; with a matching first row it offers to unset it.
                if (allDataFav.size() == 0) {
                    popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite);
                    charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
                } else {
                    if (allDataFav.get(0).getRadio_id().equals(obj.getRadio_id())) {
                        popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite);
                        charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
                    }
                }
            }

            @Override
            public void click_main_item(ItemRadio item) {
                // remember the clicked radio in the recent list
                databaseHandler = new DatabaseHandler(getActivity());
                // getLatestRow serves as a duplicate check, so a station already in the recent
                // list is not added again.
                List<ItemRadio> allDataFav = databaseHandler.getLatestRow(item.radio_id);
                if (allDataFav.size() == 0) {
                    databaseHandler.AddtoLatest(new ItemRadio(item.radio_id,item.radio_name,item.radio_image,item.radio_url,item.category_name));
                }

            }

        });

    }


    // option menu search

    @Override
    public void onCreateOptionsMenu(Menu menu,  MenuInflater inflater) {
        // The search menu supplies the search item whose action view is the androidx SearchView
        // cast below.
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);

        searchView = (SearchView) searchItem.getActionView();
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Integer.MAX_VALUE lets the expanded search box take the toolbar's full width instead of
        // the default maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Both a submit and each text change run the adapter's filter on the query; returning
            // false leaves the SearchView's default handling in place.
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                adapterCategoryDetail.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                adapterCategoryDetail.getFilter().filter(query);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // To grid: view type false, one spacing decoration added, grid manager, and the adapter
        // set again so rows are rebound with the new view type. To list: every decoration removed,
        // then the linear manager, the adapter set again and the listeners set again.
        if (item.getItemId() == R.id.grid_lout) {
            if(listtype){
                listtype=false;
                adapterCategoryDetail.setVIEW_TYPE(false);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(6, 12, true));
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adapterCategoryDetail);
            }else {
                // Removes the decoration at index 0 on each pass until none remain, so grid
                // spacing does not apply to list rows; a null lookup ends the loop.
                while (recyclerView.getItemDecorationCount() > 0) {
                    itemDecoration = recyclerView.getItemDecorationAt(0);
                    if (itemDecoration == null) {
                        break;
                    }
                    Log.e("ha", "onOptionsItemSelected: ha");
                    recyclerView.removeItemDecoration(itemDecoration);
                }
                listtype=true;
                adapterCategoryDetail.setVIEW_TYPE(true);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(adapterCategoryDetail);
                addFavorite();

            }
            return true;
        }
        // Items other than the layout toggle go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         // Drawer setup runs once the activity exists and uses the toolbar that setupToolbar made
         // the action bar.
         mainActivity.setupNavigationDrawer(toolbar);
    }


    private void setupToolbar() {
        toolbar.setTitle(category_name);
       // The toolbar becomes the activity's action bar, which is where this fragment's options
       // menu appears.
       mainActivity.setSupportActionBar(toolbar);
    }

    /**
     * true turns the spinner on, hides the content and shows and starts the shimmer; false
     * reverses all four.
     */
    private void showRefresh(boolean show) {
        if (show) {
            swipeRefreshLayout.setRefreshing(true);
            lyt_content.setVisibility(View.GONE);
            lyt_shimmer.setVisibility(View.VISIBLE);
            lyt_shimmer.startShimmer();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            lyt_content.setVisibility(View.VISIBLE);
            lyt_shimmer.setVisibility(View.GONE);
            lyt_shimmer.stopShimmer();
        }
    }



    @Override
    public void onDestroy() {
        // Stops the spinner and the shimmer animation before the fragment is destroyed.
        showRefresh(false);
        lyt_shimmer.stopShimmer();
        super.onDestroy();
    }

}
