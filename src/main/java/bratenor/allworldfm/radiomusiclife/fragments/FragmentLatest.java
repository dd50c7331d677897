/*
 * Lists the stations that DatabaseHandler.getAllLatestData returns, using AdapterLatest in a
 * RecyclerView, and shows an empty-state layout when there are none. onAttach must run first,
 * because it stores the MainActivity that setupToolbar (called from onCreateView) and
 * onActivityCreated both use. onCreateView builds the list and then calls
 * setUserVisibleHint(true), which loads it again and installs the row overflow popup with remove
 * and share actions. Removing one row or erasing all rows changes the database and then calls
 * refreshFragment, which rebuilds the view so the list matches the stored rows.
 */
package bratenor.allworldfm.radiomusiclife.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.activities.MainActivity;
import bratenor.allworldfm.radiomusiclife.adapters.AdapterLatest;
import bratenor.allworldfm.radiomusiclife.models.ItemRadio;
import bratenor.allworldfm.radiomusiclife.utils.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public class FragmentLatest extends Fragment {
    private AdView adView;
    /**
     * Replaced with a new instance on each load, in onCreateView and again in setUserVisibleHint,
     * so it always refers to the adapter created most recently.
     */
    public AdapterLatest mAdapterLatest;
    LinearLayout linearLayout;
    private MainActivity mainActivity;
    RelativeLayout rlAdView;
    TextView mTextViewNoLatest;
    RecyclerView recyclerView;
    private InterstitialAd interstitialAd;
    /**
     * Records the title given to the popup's first item when a row's menu opens; the remove action
     * here does not read it.
     */
    private CharSequence charSequence = null;
    int counter = 1;
    private Toolbar toolbar;
    private List<ItemRadio> data = new ArrayList<>();
    DatabaseHandler databaseHandler;
    View root_view;
    View parent_view;
    boolean isVis = true;


    /**
     * Called again after each refreshFragment, so every rebuild rereads the database and rebinds
     * all listeners from scratch.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest, null);
        root_view = rootView;
        mViewEraseAll = rootView.findViewById(R.id.layout_erase_all);
        linearLayout = this.root_view.findViewById(R.id.lyt_no_favorite);
        recyclerView = this.root_view.findViewById(R.id.recyclerView);
        mTextViewNoLatest = this.root_view.findViewById(R.id.no_item_message);
        mTextViewNoLatest.setText(getResources().getString(R.string.no_latest_found));
        rlAdView = this.root_view.findViewById(R.id.adView);
        toolbar = this.root_view.findViewById(R.id.toolbar);
        // Depends on mainActivity already being set by onAttach, which the fragment lifecycle runs
        // before onCreateView.
        setupToolbar();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        databaseHandler = new DatabaseHandler(getActivity());
        data = databaseHandler.getAllLatestData();
        mAdapterLatest = new AdapterLatest(getActivity(), recyclerView, data);
        recyclerView.setAdapter(mAdapterLatest);
        // INVISIBLE rather than GONE keeps the empty-state layout's space in the layout while it
        // is hidden.
        if (data.size() == 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.INVISIBLE);
        }
        if (data.size() == 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.INVISIBLE);
        }
        // Calling this by hand runs the reload and the overflow listener setup below. Its new
        // adapter replaces the one set on the list just above.
        setUserVisibleHint(true);
        mViewEraseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                databaseHandler = new DatabaseHandler(getActivity());
                // Clears every stored row. The rebuild that follows then finds zero rows and shows
                // the empty-state layout.
                databaseHandler.RemoveAllLatest();
                refreshFragment();
            }
        });
        // Returns false so the touch is not consumed and the click listener above still fires. The
        // color is set to one value while pressed or dragged and to another on release or cancel.
        mViewEraseAll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
                    v.setBackgroundColor(Color.parseColor("#FF8C00"));
                }
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    v.setBackgroundColor(Color.parseColor("#FF4500"));
                }
                return false;
            }
        });
        return root_view;
    }

    View mViewEraseAll;

    // Detaches and re-attaches this fragment so its view is rebuilt with fresh data.
    public void refreshFragment() {
        // Detaching and re-attaching, in two transactions, makes the FragmentManager destroy and
        // recreate this view. onCreateView then runs again and reloads the list from the database
        // after a removal or an erase-all.
        getFragmentManager().beginTransaction().detach(this).commitNow();
        getFragmentManager().beginTransaction().attach(this).commitNow();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // If the framework calls this before onCreateView, recyclerView is still null and no
        // adapter is attached. linearLayout is also null then, so its setVisibility call throws,
        // the catch below takes it, and no listener is installed on that call.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                databaseHandler = new DatabaseHandler(getActivity());
                data = databaseHandler.getAllLatestData();
                mAdapterLatest = new AdapterLatest(getActivity(), recyclerView, data);
                if (recyclerView != null) {
                    recyclerView.setAdapter(mAdapterLatest);
                }
                if (data.size() == 0) {
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.INVISIBLE);
                }
                // The listener is set through the class, not an instance, so it is shared by every
                // AdapterLatest and the most recent call wins.
                AdapterLatest.setOnItemOverflowClickListener(new AdapterLatest.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, final ItemRadio obj, final int position) {
                        PopupMenu popupMenu = new PopupMenu(getActivity(), itemView);
                        popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu_context_favorite:
                                        // Only the id is passed, which is enough for the removal
                                        // here. refreshFragment then rebuilds the list without
                                        // that row.
                                        databaseHandler.RemoveLatest(new ItemRadio(obj.radio_id));
                                        Toast.makeText(getActivity(), getString(R.string.option_removed_latest), Toast.LENGTH_SHORT).show();
                                        refreshFragment();
                                        return true;
                                    case R.id.menu_context_share:
                                        // Html.fromHtml removes any markup from the station name
                                        // and the share text before they go into plain-text
                                        // sharing.
                                        String shareBody = Html.fromHtml(obj.radio_name).toString();
                                        String radio_share = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                                        Intent sharingIntent = new Intent();
                                        sharingIntent.setAction(Intent.ACTION_SEND);
                                        // The shared text is the name, a blank line, the share
                                        // message, a blank line, then a store link that ends in
                                        // this app's package name.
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

                        databaseHandler = new DatabaseHandler(getActivity());
                        // If the lookup returns no row, the first item is titled as "set". If the
                        // first row returned has the same id as this station, it is titled as
                        // "unset". The title is changed after show() on the menu that is already
                        // open.
                        List<ItemRadio> fvrt_list = databaseHandler.getLatestRow(obj.radio_id);
                        if (fvrt_list.size() == 0) {
                            popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_latest);
                            charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
                        } else {
                            if (fvrt_list.get(0).getRadio_id().equals(obj.radio_id)) {
                                popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_latest);
                                charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
                            }
                        }
                    }
                });
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
        // Cleared after every call, whether the fragment became visible or not.
        isVis = false;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the toolbar found in onCreateView, which runs before this callback.
        mainActivity.setupNavigationDrawer(toolbar);


    }


    /**
     * Makes the fragment's own toolbar the activity's action bar, titled with the app name.
     */
    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.app_name));
        mainActivity.setSupportActionBar(toolbar);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) context;
    }
}
