/*
 * Shows a six-column grid of categories loaded as a JSON array from the server and parsed with
 * Gson into categoryList, which the adapter displays. showRefresh swaps between the shimmer
 * placeholder and the content. Separate layouts appear when there are no categories or the load
 * fails. Pull-to-refresh and both retry buttons go through refreshData, which clears the grid,
 * waits, checks the network and only then calls fetchData. A successful load arms the category
 * taps, which open FragmentCategoryDetail. The search menu item opens FragmentSearch. Both are
 * added over the hidden parent fragment in R.id.fragment_container.
 */
package bratenor.allworldfm.radiomusiclife.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.Slide;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.activities.MyApplication;
import bratenor.allworldfm.radiomusiclife.adapters.AdapterCategory;
import bratenor.allworldfm.radiomusiclife.models.ItemCategory;
import bratenor.allworldfm.radiomusiclife.utils.Constant;
import bratenor.allworldfm.radiomusiclife.utils.ItemOffsetDecoration;
import bratenor.allworldfm.radiomusiclife.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentCategory extends Fragment {

    private AdapterCategory mAdapter;
    RecyclerView recyclerView;
    /**
     * The same list instance is handed to AdapterCategory, so every update changes it in place
     * with clear and addAll. Assigning a new list would leave the adapter showing the old one.
     */
    private List<ItemCategory> categoryList;
    RelativeLayout lyt_parent;
    ShimmerFrameLayout lyt_shimmer;
    RelativeLayout lyt_content;
    Tools tools;
    View lyt_empty;
    View lyt_failed;
    Button btn_empty_retry;
    Button btn_failed_retry;
    private InterstitialAd interstitialAd;
    SwipeRefreshLayout swipeRefreshLayout=null;
    int counter = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        lyt_parent = rootView.findViewById(R.id.lyt_parent);
        // Without this, onCreateOptionsMenu would never be called and the search action would not
        // appear.
        setHasOptionsMenu(true);
        tools = new Tools(getActivity());
        lyt_shimmer = rootView.findViewById(R.id.shimmer_view_container);
        lyt_content = rootView.findViewById(R.id.lyt_content);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        lyt_empty = rootView.findViewById(R.id.lyt_empty);
        lyt_failed = rootView.findViewById(R.id.lyt_no_network);
        btn_empty_retry = rootView.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = rootView.findViewById(R.id.btn_failed_retry);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        categoryList = new ArrayList<>();
        mAdapter = new AdapterCategory(getActivity(), categoryList);
        // The grid has six spans per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(mAdapter);

        Log.i("yoyo", "request");
        Log.i("yoyo", "response");
        // The first load starts at once, with no shimmer and no network check, unlike refreshData.
        fetchData();
        // Sets both retry buttons to the same refresh path as a swipe.
        onRetry();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        return rootView;
    }

    private void onRetry(){
        btn_empty_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        btn_failed_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    /**
     * The list is emptied right away and the adapter is told, and the shimmer shows for 1500 ms.
     * Only then is the network checked. With no network, the failure layout is shown and no
     * request is made.
     */
    private void refreshData(){
        // Emptying the grid first means no old categories remain visible behind the shimmer.
        categoryList.clear();
        mAdapter.notifyDataSetChanged();
        showRefresh(true);
        // The Handler is created on the UI thread, so the delayed check and fetchData run there
        // after 1500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tools.isNetworkAvailable()){
                    fetchData();
                } else {
                    // Stops the shimmer and spinner first, so the failure layout is not covered by
                    // the placeholder.
                    showRefresh(false);
                    lyt_failed.setVisibility(View.VISIBLE);
                }
            }
        },1500);
    }

    /**
     * On success with items, the list is replaced and the empty layout hidden. An empty array
     * shows the empty layout. Both cases hide the failure layout and end the refresh state. A
     * Volley error shows the failure layout.
     */
    private void fetchData() {

        final String requestURL = Constant.SERVER_URL + "/radioworld4/services/api.php?get_category_index&api_key=YOUR_API_KEY";
        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(requestURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A null response shows the failure layout and returns before the refresh
                        // state is ended.
                        if (response == null) {
                            lyt_failed.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The anonymous TypeToken keeps the List<ItemCategory> element type, which
                        // Gson needs to build ItemCategory objects rather than generic maps.
                        List<ItemCategory> items = new Gson().fromJson(response.toString(), new TypeToken<List<ItemCategory>>() {
                        }.getType());
                        // The list is left unchanged here. After refreshData it is already empty,
                        // so the grid and the empty layout agree.
                        if(items.size()==0){
                            lyt_empty.setVisibility(View.VISIBLE);
                        } else {
                            categoryList.clear();
                            categoryList.addAll(items);
                            mAdapter.notifyDataSetChanged();
                            lyt_empty.setVisibility(View.GONE);
                            // Category taps work only after a non-empty load. Each later load sets
                            // the listener again.
                            onClick();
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

        // Volley delivers both callbacks on the main thread, so the views above can be changed
        // directly.
        MyApplication.getInstance().addToRequestQueue(jsArrayRequest);
    }

    public void onClick(){
        mAdapter.setOnItemClickListener(new AdapterCategory.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final ItemCategory obj, int position) {
                // Navigation waits 250 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A fragment detached during the delay has no parent to navigate from.
                        if (getParentFragment() == null) {
                            // Without a parent there is no fragment manager or fragment to hide,
                            // so the tap is dropped.
                            return;
                        }
                        FragmentManager fm = getParentFragment().getFragmentManager();
                        Fragment current = new FragmentCategoryDetail();
                        current.setEnterTransition(new Slide(Gravity.BOTTOM));
                        current.setExitTransition(new Slide(Gravity.TOP));
                        Bundle bundle = new Bundle();
                        // FragmentCategoryDetail receives the category through these two argument
                        // keys.
                        bundle.putString("category_id", obj.getCid());
                        bundle.putString("category_name", obj.getCategory_name());
                        current.setArguments(bundle);

                        FragmentTransaction ft = fm.beginTransaction();
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // The parent is hidden rather than replaced, so its state survives.
                        // Popping the back stack entry, named after the category, undoes both the
                        // hide and the add.
                        ft.hide(getParentFragment());
                        ft.add(R.id.fragment_container,  current , obj.getCategory_name());
                        ft.addToBackStack(obj.getCategory_name());
                        ft.commit();
                    }
                }, 250);
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_action, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                // Follows the same hide-and-add pattern as a category tap, using the search menu
                // title as both the tag and the back stack name.
                FragmentManager fm = getParentFragment().getFragmentManager();
                Fragment current = new FragmentSearch();
                current.setEnterTransition(new Slide(Gravity.BOTTOM));
                current.setExitTransition(new Slide(Gravity.TOP));
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.hide(getParentFragment());
                ft.add(R.id.fragment_container,  current , getString(R.string.menu_search));
                ft.addToBackStack(getString(R.string.menu_search));
                ft.commit();
                return true;
            default:
                break;
        }
        // Returning false lets other handlers process menu items this fragment does not handle.
        return false;
    }

    /**
     * True shows the shimmer and spinner and hides the content. False does the reverse and stops
     * the shimmer animation.
     */
    private void showRefresh(boolean status){
        if(status){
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
        // Ends any shimmer or spinner still running from a refresh that had not finished.
        showRefresh(false);
        lyt_shimmer.stopShimmer();
        super.onDestroy();
    }
}
