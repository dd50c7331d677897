/*
 * Robolectric tests that drive MainActivity against a local RadioServer. Each test starts its own
 * server and points Constant.SERVER_URL at it. Each test also empties the static station list, so
 * the app loads its data from that server alone. The tests cover the notification extras, the
 * drawer entries, the order in which Back closes things, surviving recreation, the player's
 * favourite and share buttons, and the volume popup. The idle and settle helpers advance the main
 * looper's fake clock so that posted work and scroller animations finish before each assertion.
 */
package bratenor.allworldfm.radiomusiclife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.SeekBar;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import bratenor.allworldfm.radiomusiclife.Idle;
import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.SplashLaunchActivity;
import bratenor.allworldfm.radiomusiclife.fragments.FragmentFavorite;
import bratenor.allworldfm.radiomusiclife.tab.FragmentTabFavorite;
import bratenor.allworldfm.radiomusiclife.tab.FragmentTabCategory;
import bratenor.allworldfm.radiomusiclife.utils.Constant;
import bratenor.allworldfm.radiomusiclife.utils.DatabaseHandler;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import radioserver.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private RadioServer server;

    @Before
    public void startServer() {
        // The URL is built from whatever port the server reports, so every request the app makes
        // goes to this local server.
        server = RadioServer.start(0);
        Constant.SERVER_URL = "http://127.0.0.1:" + server.port();
        // item_radio is a static list that outlives a single test in the same JVM, so stations
        // loaded by an earlier test would otherwise still be there.
        Constant.item_radio.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main-looper tasks due within 300 ms of fake time, which lets fragment transactions
     * and network callbacks posted to the main thread complete.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Drawer and sliding-panel animations move only when computeScroll is called, so this plays
     * 100 frames of 16 ms each (1.6 s of fake time), enough for them to reach their end state.
     */
    private static void settle(View view) {
        for (int i = 0; i < 100; i++) {
            view.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void notificationLinkIsOpened() {
        // The extra carries a trailing space, and the assertion expects the opened URI without it.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("bratenor.allworldfm.radiomusiclife", MainActivity.class.getName())
                .putExtra("nid", 0L).putExtra("external_link", "https://news.example.org/story ");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        boolean opened = false;
        // All started activities are drained, because the link need not be the first one. Any
        // intent with a matching URI sets opened.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened |= Uri.parse("https://news.example.org/story").equals(started.getData());
        }
        assertTrue(opened);
    }

    @Test
    public void drawerItemsAndBackOrder() {
        // Once an item is activated, the fragment in the container shows the screen it opened.
        // Rate and More each start exactly one activity with a store URI.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        NavigationView navigationView = activity.findViewById(R.id.navigation_view);
        navigationView.getMenu().performIdentifierAction(R.id.drawer_favorite, 0);
        idle();
        assertTrue(shown(activity) instanceof FragmentFavorite);
        navigationView.getMenu().performIdentifierAction(R.id.drawer_recent, 0);
        idle();
        assertTrue(shown(activity) instanceof FragmentTabCategory);
        navigationView.getMenu().performIdentifierAction(R.id.drawer_rate, 0);
        assertEquals(Uri.parse("market://details?id=bratenor.allworldfm.radiomusiclife"), shadowOf(activity).getNextStartedActivity().getData());
        navigationView.getMenu().performIdentifierAction(R.id.drawer_more, 0);
        assertEquals("https://play.google.com/store/apps/developer?id=" + SplashLaunchActivity.MoreApps,
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The Back presses that follow check the priority order: an open drawer closes first, then
        // an expanded panel collapses, then the search entry leaves the back stack, and only a
        // Back with nothing left to close finishes the activity.
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));

        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        activity.onBackPressed();
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());

        // Search is pushed onto the back stack, so the count goes from 0 to 1 and returns to 0
        // after one Back.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.search));
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedActivityKeepsItsPanelTabsAndPlayback() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // After recreate, no service may have been stopped, and the favourites button on the
        // rebuilt activity must still open FragmentTabFavorite and leave an empty back stack.
        MainActivity activity = controller.recreate().get();
        idle();
        assertNull(shadowOf(activity.getApplication()).getNextStoppedService());
        activity.findViewById(R.id.llLike).performClick();
        idle();
        assertTrue(shown(activity) instanceof FragmentTabFavorite);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerStarTogglesFavouriteAndShareSendsTheStation() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the station list has been loaded from the server. The player buttons below
        // act on Constant.item_radio.get(0).
        assertTrue(Idle.until(() -> Constant.item_radio.size() > 0));
        // A second DatabaseHandler on the same context reads the same database, so the first click
        // adds the station as a favourite and the second removes it.
        DatabaseHandler databaseHandler = new DatabaseHandler(activity);
        activity.findViewById(R.id.img_favorite).performClick();
        assertTrue(databaseHandler.checkFav(Constant.item_radio.get(0).getRadio_id()));
        activity.findViewById(R.id.img_favorite).performClick();
        assertFalse(databaseHandler.checkFav(Constant.item_radio.get(0).getRadio_id()));

        activity.findViewById(R.id.img_share).performClick();
        Intent shared = null;
        // Only the last ACTION_SEND intent is kept. Other started activities are skipped.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            shared = Intent.ACTION_SEND.equals(started.getAction()) ? started : shared;
        }
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(Constant.item_radio.get(0).getRadio_name()));
    }

    @Test
    public void volumePopupSetsMusicVolume() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.img_volume).performClick();
        idle();
        SeekBar seekBar = null;
        // The volume popup has its own window, outside the activity's view tree, so the seek bar
        // is looked up across every window the WindowManagerGlobal knows.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.findViewById(R.id.seek_bar_volume) != null) {
                seekBar = view.findViewById(R.id.seek_bar_volume);
            }
        }
        // Progress 3 must set the music stream volume to exactly 3.
        seekBar.setProgress(3);
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
