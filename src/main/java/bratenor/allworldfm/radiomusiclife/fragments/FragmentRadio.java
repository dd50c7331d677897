/*
 * Downloads recent stations with RadioTask and lists them through AdapterRadio, with a shimmer
 * placeholder while loading, empty and no-network layouts with retry buttons, and
 * swipe-to-refresh. The first load is lazy: fetchData runs once, from onCreateView if the fragment
 * was already marked visible, or from setUserVisibleHint when it becomes visible while added, and
 * isLoaded stops any further automatic load. A successful load can seed the shared
 * Constant.item_radio list and tell MainActivity which station to show. It also attaches a
 * favorite/share popup to every row. The search menu item hides the parent fragment and stacks
 * FragmentSearch over it.
 */
package bratenor.allworldfm.radiomusiclife.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.Slide;

import com.facebook.shimmer.ShimmerFrameLayout;

import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.activities.MainActivity;
import bratenor.allworldfm.radiomusiclife.adapters.AdapterRadio;
import bratenor.allworldfm.radiomusiclife.models.ItemRadio;
import bratenor.allworldfm.radiomusiclife.utils.Constant;
import bratenor.allworldfm.radiomusiclife.utils.DatabaseHandler;
import bratenor.allworldfm.radiomusiclife.utils.RadioTask;
import bratenor.allworldfm.radiomusiclife.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class FragmentRadio extends Fragment {

    RecyclerView recyclerView;
    /**
     * Static, so the field is shared by all instances of this fragment. Each successful load
     * replaces it with a new adapter, and the swipe handler checks it for null because it is unset
     * until the first load succeeds.
     */
    public static AdapterRadio adapterRadio;
    /**
     * Backing list handed to each new AdapterRadio. It is cleared before every reload and filled
     * only in onEnd.
     */
    ArrayList<ItemRadio> arrayList_radio_latest;
    RadioTask radioTask;
    Tools tools;
    RelativeLayout lyt_parent, lyt_content;
    private SwipeRefreshLayout swipeRefreshLayout;
    View lyt_empty, lyt_failed;
    Button btn_empty_retry, btn_failed_retry;
    /**
     * Holds the title set on the popup's favorite item when a row's menu opens. The menu handler
     * compares against it to choose between adding and removing a favorite.
     */
    private CharSequence charSequence = null;
    ShimmerFrameLayout lyt_shimmer;
    private DatabaseHandler databaseHandler;
    /**
     * Laziness flags: isVisible mirrors the last visibility hint, and isLoaded ensures the
     * automatic first fetch happens at most once.
     */
    Boolean isVisible = false, isLoaded = false;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root_view = inflater.inflate(R.layout.fragment_radio, container, false);
        lyt_parent = root_view.findViewById(R.id.lyt_parent);
        tools = new Tools(getActivity());
        arrayList_radio_latest = new ArrayList<>();
        lyt_shimmer = root_view.findViewById(R.id.shimmer_view_container);
        lyt_content = root_view.findViewById(R.id.lyt_content);
        swipeRefreshLayout = root_view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        lyt_empty = root_view.findViewById(R.id.lyt_empty);
        lyt_failed = root_view.findViewById(R.id.lyt_no_network);
        btn_empty_retry = root_view.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = root_view.findViewById(R.id.btn_failed_retry);

        recyclerView = root_view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        // Covers a visibility hint that arrived while the fragment was not yet added. In that case
        // setUserVisibleHint skipped the load and left it for this point, after the views exist.
        if (isVisible && !isLoaded) {
            fetchData();
            isLoaded = true;
        }

        // Both retry buttons reload directly, ignoring isLoaded, so a user can retry after an
        // empty result or a network failure.
        btn_empty_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshRadio();
            }
        });
        btn_failed_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshRadio();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loader appears at once, and the reload starts 2000 ms later. The notify
                // calls run right after the reload starts and before RadioTask returns results,
                // and onEnd then installs a new adapter with the new rows.
                showRefresh(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshRadio();
                        if (adapterRadio != null) {
                            adapterRadio.notifyDataSetChanged();
                            adapterRadio.notifyItemRangeInserted(0, arrayList_radio_latest.size());
                        }
                    }
                }, 2000);
            }
        });
        // Required for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);

        return root_view;


    }


    /**
     * Clearing the list and notifying the current adapter removes the old rows from the screen
     * before the new request. fetchData then checks the network and may show the failure layout
     * instead.
     */
    private void onRefreshRadio() {
        arrayList_radio_latest.clear();
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        fetchData();
    }

    private void fetchData() {
        // With no network, no task is created and only the failure layout is shown. With a
        // network, the task starts and the failure layout is hidden.
        if (tools.isNetworkAvailable()) {
            radioTask = new RadioTask(new RadioTask.RadioListListener() {
                @Override
                public void onStart() {
                    // Both callbacks check getActivity() so that results arriving after the
                    // fragment is detached do not touch its views or context.
                    if (getActivity() != null) {
                        arrayList_radio_latest.clear();
                        showRefresh(true);
                    }
                }

                @Override
                public void onEnd(String success, ArrayList<ItemRadio> results_radio) {
                    if (getActivity() != null) {
                        // The list was cleared in onStart, so repeated loads replace the rows
                        // instead of appending duplicates.
                        arrayList_radio_latest.addAll(results_radio);
                        showRefresh(false);
                        if (results_radio.size() > 0) {

                            adapterRadio = new AdapterRadio(getActivity(), arrayList_radio_latest);
                            recyclerView.setAdapter(adapterRadio);
                            // Constant.item_radio is seeded only while it is empty. For example, a
                            // first load of 20 stations copies all 20 and sends station 0 to
                            // MainActivity.changeText. A later refresh with different results
                            // leaves those 20 as they are.
                            if (Constant.item_radio.size() == 0) {
                                Constant.item_radio.addAll(arrayList_radio_latest);
                                ((MainActivity) getActivity()).changeText(Constant.item_radio.get(0));
                            }
                            // Must follow the adapter creation above, because it sets the overflow
                            // listener on that adapter instance.
                            addFavorite();

                            lyt_empty.setVisibility(View.GONE);

                        } else {
                            // With zero results the content area is still made visible by
                            // showRefresh(false), and the empty layout with its retry button
                            // appears.
                            lyt_empty.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });

            // The request goes to the server path that selects recent radios. The result reaches
            // onEnd on the callback above.
            radioTask.execute(Constant.SERVER_URL + "/radioworld4/services/api.php?get_recent_radio&api_key=YOUR_API_KEY");
            lyt_failed.setVisibility(View.GONE);

        } else {
            lyt_failed.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Installs the row popup on the current adapterRadio. A new adapter from a later load needs
     * this call again, which onEnd makes.
     */
    public void addFavorite() {
        adapterRadio.setOnItemOverflowClickListener(new AdapterRadio.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, final ItemRadio obj, final int position) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), itemView);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_context_favorite:
                                // If the title matches neither string, nothing changes, and the
                                // click is still reported as handled.
                                if (charSequence.equals(getString(R.string.option_set_favorite))) {
                                    // The full station data is copied into the favorite row: id,
                                    // name, image, url and category.
                                    databaseHandler.AddtoFavorite(new ItemRadio(obj.getRadio_id(), obj.getRadio_name(), obj.getRadio_image(), obj.getRadio_url(), obj.getCategory_name()));
                                    Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                                    // Reports the station the player panel shows, not the row just
                                    // changed; see updateFav.
                                    updateFav();
                                } else if (charSequence.equals(getString(R.string.option_unset_favorite))) {
                                    databaseHandler.RemoveFav(new ItemRadio(obj.getRadio_id()));
                                    Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                                    updateFav();
                                }
                                return true;

                            case R.id.menu_context_share:
                                String shareBody = Html.fromHtml(obj.getRadio_name()).toString();
                                String radio_share = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                                Intent sharingIntent = new Intent();
                                sharingIntent.setAction(Intent.ACTION_SEND);
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n\n" + radio_share +
                                        "\n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                                sharingIntent.setType("text/plain");
                                startActivity(sharingIntent);
                                return true;
                            default:
                        }

                        return false;
                    }
                });

                popupMenu.show();

                // The lookup and title change happen after show(), on the menu that is already
                // open. charSequence is updated before the user can pick an item.
                databaseHandler = new DatabaseHandler(getActivity());
                List<ItemRadio> fvrt_list = databaseHandler.getFavRow(obj.getRadio_id());
                if (fvrt_list.size() == 0) {
                    popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite);
                    charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
                } else {
                    // The "unset" title is used only when the first favorite row returned has this
                    // station's id. Otherwise the title and charSequence keep their previous
                    // values.
                    if (fvrt_list.get(0).getRadio_id().equals(obj.getRadio_id())) {
                        popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite);
                        charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored even when the load cannot happen yet, so onCreateView can start the
        // load later.
        isVisible = isVisibleToUser;
        // isAdded ensures a host activity exists before fetchData uses it, and isLoaded limits
        // this path to the first time the fragment becomes visible.
        if (isVisibleToUser && isAdded() && !isLoaded) {
            fetchData();
            isLoaded = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items that other fragments or the activity added, so only the
        // search action menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_search_action, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // This fragment is nested in a parent, so the transaction runs on the parent's
            // manager. It hides the parent, adds the search fragment to fragment_container, and
            // uses the back stack so Back restores the parent.
            FragmentManager fragmentManager = getParentFragment().getFragmentManager();
            FragmentSearch fragmentSearch = new FragmentSearch();
            fragmentSearch.setEnterTransition(new Slide(Gravity.BOTTOM));
            fragmentSearch.setExitTransition(new Slide(Gravity.TOP));
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            mFragmentTransaction.hide(getParentFragment());
            mFragmentTransaction.add(R.id.fragment_container, fragmentSearch, getString(R.string.menu_search));
            mFragmentTransaction.addToBackStack(getString(R.string.menu_search));
            mFragmentTransaction.commit();

            return true;
        } else if (item.getItemId() == R.id.search) {
            ((MainActivity) getActivity()).openTimeDialog();
            return false;
        }
        return false;
    }

    /**
     * Switches between loading, shown as a spinner plus shimmer with the content hidden, and
     * loaded, with the content shown and the shimmer hidden and stopped.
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
        // Stops the spinner and shimmer animation so neither runs on while the fragment is
        // destroyed.
        showRefresh(false);
        lyt_shimmer.stopShimmer();
        super.onDestroy();

    }

    /**
     * Reports the station at Constant.position, the one the player panel shows, to
     * MainActivity.changeFav. The list is non-empty here because the popup exists only after a
     * successful load has filled it.
     */
    private void updateFav() {
        ((MainActivity) getActivity()).changeFav(Constant.item_radio.get(Constant.position));
    }
}
