/*
 * Lists the stations saved as favorites in the local database, showing a placeholder layout when
 * there are none. onCreateView loads the rows from DatabaseHandler.getAllData. Each onResume loads
 * them again into a new adapter and sets the overflow popup handler on it. The popup offers add or
 * remove favorite and share. Removing detaches and reattaches the fragment so its view is rebuilt
 * from the database, and both favorite actions then pass the player's current station to
 * MainActivity.changeFav.
 */
package bratenor.allworldfm.radiomusiclife.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.activities.MainActivity;
import bratenor.allworldfm.radiomusiclife.adapters.AdapterRadio;
import bratenor.allworldfm.radiomusiclife.models.ItemRadio;
import bratenor.allworldfm.radiomusiclife.utils.Constant;
import bratenor.allworldfm.radiomusiclife.utils.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavorite extends Fragment {

    DatabaseHandler databaseHandler;
    RecyclerView recyclerView;
    LinearLayout linearLayout;
    View root_view;
    AdapterRadio mAdapterFavorite;
    private CharSequence charSequence = null;
    private List<ItemRadio> data = new ArrayList<>();
    private MainActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; the cast throws otherwise, and the reference is used
        // for the action bar and drawer.
        mainActivity = (MainActivity) context;
    }

    private Toolbar toolbar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_favorite, null);
        root_view = root;
        linearLayout = root.findViewById(R.id.lyt_no_favorite);

        toolbar = root_view.findViewById(R.id.toolbar);
        setupToolbar();

        recyclerView = root_view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        databaseHandler = new DatabaseHandler(getActivity());
        // The result is cast to ArrayList for the adapter, so the handler must return an ArrayList
        // or the cast throws.
        data = databaseHandler.getAllData();
        mAdapterFavorite = new AdapterRadio(getActivity(), (ArrayList<ItemRadio>) data);
        recyclerView.setAdapter(mAdapterFavorite);

        // The placeholder shows only when the database returned zero rows; INVISIBLE hides it but
        // keeps its space in the layout.
        if (data.size() == 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.INVISIBLE);
        }
        return root;
    }

    @Override
    public void onResume() {

        // Reloads whenever the fragment resumes, so favorites changed on other screens appear. A
        // fresh adapter has no listener, which is why addFavorite follows.
        data = databaseHandler.getAllData();
        mAdapterFavorite = new AdapterRadio(getActivity(), (ArrayList<ItemRadio>) data);
        recyclerView.setAdapter(mAdapterFavorite);
        addFavorite();
        if (data.size() == 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.INVISIBLE);
        }
        super.onResume();
    }

    /**
     * Overflow handler for favorite rows: it opens the same popup as the category list, but after
     * a favorite change it also refreshes this screen and the player's favorite state.
     */
    public void addFavorite() {
        mAdapterFavorite.setOnItemOverflowClickListener(new AdapterRadio.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final ItemRadio obj, int position) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_context_favorite:
                                // The state is carried by the title text set when the popup
                                // opened, so it is compared against both string resources.
                                if (charSequence.equals(getString(R.string.option_set_favorite))) {
                                    databaseHandler.AddtoFavorite(new ItemRadio(obj.getRadio_id(), obj.getRadio_name(), obj.getRadio_image(), obj.getRadio_url(), obj.getCategory_name()));
                                    Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                                    updateFav();
                                } else if (charSequence.equals(getString(R.string.option_unset_favorite))) {

                                    databaseHandler.RemoveFav(new ItemRadio(obj.getRadio_id()));
                                    Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                                    // Rebuilds this fragment's view first so the removed station
                                    // leaves the list, then updateFav tells the player.
                                    refreshFragment();
                                    updateFav();

                                }

                                break;
                            case R.id.menu_context_share:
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
                                return false;
                        }
                        return true;
                    }
                });
                // The popup is shown before its favorite title is set, but both happen in the same
                // click handler, so the title is set before the user can pick.
                popupMenu.show();
                databaseHandler = new DatabaseHandler(getActivity());
                List<ItemRadio> allDataFav = databaseHandler.getFavRow(obj.getRadio_id());
                // No stored row for this id means the entry offers to set the favorite; a matching
                // first row means it offers to unset it.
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

        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity.setupNavigationDrawer(toolbar);
    }


    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.drawer_favorite));
        mainActivity.setSupportActionBar(toolbar);
    }

    public void refreshFragment() {

        // Detach then attach, each with commitNow, so the view is torn down and rebuilt
        // synchronously before this returns. getFragmentManager is non-null only while the
        // fragment is attached.
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .detach(this)
                .commitNow();
        fragmentManager.beginTransaction()
                .attach(this)
                .commitNow();

    }

    /**
     * Passes the station at Constant.position, the one the player panel shows, to MainActivity.
     * The list must not be empty, or get throws IndexOutOfBoundsException.
     */
    private void updateFav() {
        ((MainActivity) getActivity()).changeFav(Constant.item_radio.get(Constant.position));
    }


}
