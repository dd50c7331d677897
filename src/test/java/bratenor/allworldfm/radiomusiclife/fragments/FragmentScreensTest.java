/*
 * Robolectric tests of the fragments shown inside MainActivity: the recent list, categories,
 * search, favourites and latest. Each test resets the static state, deletes every app database and
 * starts a fresh local RadioServer before building the activity. The helpers find the page
 * fragment inside the tab host, wait until a RecyclerView holds an exact number of items and a row
 * is bound, then click rows or invoke a row's popup menu item directly. The fixture data from the
 * server provides seven recent stations and four categories, and the first category, Jazz, has
 * three stations.
 */
package bratenor.allworldfm.radiomusiclife.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;

import bratenor.allworldfm.radiomusiclife.Idle;
import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.activities.MainActivity;
import bratenor.allworldfm.radiomusiclife.tab.FragmentTabFavorite;
import bratenor.allworldfm.radiomusiclife.utils.Constant;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import radioserver.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentScreensTest {

    private final Context app = ApplicationProvider.getApplicationContext();
    private RadioServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = RadioServer.start(0);
        Constant.SERVER_URL = "http://127.0.0.1:" + server.port();
        Constant.item_radio.clear();
        Constant.position = 0;
        // adapterRadio is a static field and would otherwise keep the adapter built by an earlier
        // test.
        FragmentRadio.adapterRadio = null;
        // Deleting every database file clears the favourites and latest entries saved by earlier
        // tests, so the row counts below start from the server data alone.
        for (String db : app.databaseList()) {
            app.deleteDatabase(db);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The tab host keeps its pages in its child fragment manager. The first page of the requested
     * type is returned, and an AssertionError naming the type is thrown if there is none.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : shown().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type);
    }

    /**
     * Waits until the adapter is attached and holds exactly count items, so count 0 also confirms
     * that a list has been emptied.
     */
    private static RecyclerView list(Fragment f, int count) {
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        assertTrue(Idle.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count));
        return rv;
    }

    private static View row(RecyclerView rv, int pos) {
        assertTrue(Idle.until(() -> rv.findViewHolderForAdapterPosition(pos) != null));
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * The row's click handler sits on its first child, so clicking that child is what a touch on
     * the row would reach.
     */
    private static void tap(RecyclerView rv, int pos) {
        ((ViewGroup) row(rv, pos)).getChildAt(0).performClick();
    }

    private static String label(RecyclerView rv, int pos) {
        return ((TextView) row(rv, pos).findViewById(R.id.row_label)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The popup is not clicked on screen. Its listener is called with the menu item, then the
     * looper idles so the resulting list change is applied.
     */
    private void popup(RecyclerView rv, int pos, int item) {
        row(rv, pos).findViewById(R.id.overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /**
     * Returns the resource id that the player's favourite icon was created from, which shows
     * whether the playing station is drawn as a favourite.
     */
    private int star() {
        return shadowOf(((ImageView) activity.findViewById(R.id.img_favorite)).getDrawable()).getCreatedFromResId();
    }

    private static Toolbar toolbar(Fragment f, int item) {
        Toolbar toolbar = f.getView().findViewById(R.id.toolbar);
        // The toolbar menu is inflated after the fragment starts, so the code waits for the item
        // to appear.
        assertTrue(Idle.until(() -> toolbar.getMenu().findItem(item) != null));
        return toolbar;
    }

    /**
     * Tab 1 holds the categories. The first of the four is opened as a detail fragment tagged
     * "Jazz" with three stations.
     */
    private RecyclerView openJazz() {
        ((TabLayout) shown().getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        row(list(page(FragmentCategory.class), 4), 0).performClick();
        idle();
        return list(activity.getSupportFragmentManager().findFragmentByTag("Jazz"), 3);
    }

    /**
     * Station rows show the station name and its category name.
     */
    @Test
    public void recentStationsFillTheListWithEmptyAndOfflineStates() {
        FragmentRadio radio = page(FragmentRadio.class);
        RecyclerView rv = list(radio, 7);
        assertEquals("Harbour FM", label(rv, 0));
        assertEquals("Jazz", ((TextView) row(rv, 0).findViewById(R.id.row_category)).getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, Retry shows the no-network layout and empties the list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        radio.getView().findViewById(R.id.btn_failed_retry).performClick();
        assertEquals(View.VISIBLE, radio.getView().findViewById(R.id.lyt_no_network).getVisibility());
        // The emptied list no longer shows or binds the earlier rows.
        rv.scrollBy(0, 2000);
        idle();
        assertEquals(0, rv.getChildCount());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Port 1 has nothing listening, so the request fails while the device is online and the
        // empty layout is shown instead.
        Constant.SERVER_URL = "http://127.0.0.1:1";
        radio.getView().findViewById(R.id.btn_empty_retry).performClick();
        View empty = radio.getView().findViewById(R.id.lyt_empty);
        assertTrue(Idle.until(() -> empty.getVisibility() == View.VISIBLE));
    }

    @Test
    public void categoryOpensItsStationsAsGridOrListFilteredByName() {
        RecyclerView rv = openJazz();
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        // The detail list starts as a grid with view type 0. The grid_lout item switches it to a
        // linear layout with view type 1.
        assertEquals(0, rv.findViewHolderForAdapterPosition(0).getItemViewType());

        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("Jazz");
        Toolbar toolbar = toolbar(detail, R.id.grid_lout);
        toolbar.getMenu().performIdentifierAction(R.id.grid_lout, 0);
        idle();
        assertEquals(1, rv.findViewHolderForAdapterPosition(0).getItemViewType());
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);

        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("NOTE", false);
        assertTrue(Idle.until(() -> rv.getAdapter().getItemCount() == 1));
        assertEquals("Blue Note Radio", label(rv, 0));
    }

    @Test
    public void searchFiltersTheStationsAndATapPlays() {
        list(page(FragmentRadio.class), 7);
        toolbar(shown(), R.id.search).getMenu().performIdentifierAction(R.id.search, 0);
        idle();
        // The search fragment is added under the tag of the menu_search string, and it begins with
        // all seven stations.
        Fragment search = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.menu_search));
        RecyclerView rv = list(search, 7);
        ((SearchView) search.getView().findViewById(R.id.searchView)).setQuery("sonata", false);
        assertTrue(Idle.until(() -> rv.getAdapter().getItemCount() == 1));

        // Tapping a filtered row makes that single station the whole play queue and starts the
        // player service with the PLAY action.
        tap(rv, 0);
        assertEquals(1, Constant.item_radio.size());
        assertEquals("Sonata Hall", Constant.item_radio.get(0).getRadio_name());
        assertEquals("com.allradio.radiofm.action.PLAY", shadowOf(activity).getNextStartedService().getAction());
    }

    @Test
    public void favouriteAddedFromThePopupShowsInTheFavouritesPageAndIsRemoved() {
        RecyclerView recent = list(page(FragmentRadio.class), 7);
        // Recent row 1 is played and then favourited, so the player star turns white. Row 0 is
        // added next, which gives two favourites.
        tap(recent, 1);
        popup(recent, 1, R.id.menu_context_favorite);
        assertEquals(R.drawable.ic_star_white, star());
        popup(recent, 0, R.id.menu_context_favorite);
        activity.findViewById(R.id.llLike).performClick();
        idle();
        assertTrue(shown() instanceof FragmentTabFavorite);
        RecyclerView rv = list(shown(), 2);
        // The two favourites are not assumed to come in a fixed order, so Harbour FM's row is
        // chosen by its label before it is removed.
        popup(rv, label(rv, 0).equals("Harbour FM") ? 0 : 1, R.id.menu_context_favorite);
        rv = list(shown(), 1);
        assertEquals("Blue Note Radio", label(rv, 0));
        // The star still shows the playing station, a favourite.
        assertEquals(R.drawable.ic_star_white, star());

        popup(rv, 0, R.id.menu_context_favorite);
        list(shown(), 0);
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.lyt_no_favorite).getVisibility());
    }

    @Test
    public void latestListsPlayedStationsSharesRemovesOneAndErasesAll() {
        // Playing Jazz stations 0 and 2 records two entries in Latest. Tapping one of them makes
        // both Latest entries the play queue.
        RecyclerView jazz = openJazz();
        tap(jazz, 0);
        tap(jazz, 2);
        activity.findViewById(R.id.llLatest).performClick();
        idle();
        RecyclerView rv = list(shown(), 2);
        tap(rv, 1);
        assertEquals(2, Constant.item_radio.size());

        popup(rv, 0, R.id.menu_context_share);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text starts with the station's name as it appears in the row.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(label(rv, 0)));

        // On the Latest page this menu item removes the entry, leaving 1. Erase all then empties
        // the list and shows the empty layout.
        popup(rv, 0, R.id.menu_context_favorite);
        list(shown(), 1);
        shown().getView().findViewById(R.id.layout_erase_all).performClick();
        idle();
        list(shown(), 0);
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.lyt_no_favorite).getVisibility());
    }
}
