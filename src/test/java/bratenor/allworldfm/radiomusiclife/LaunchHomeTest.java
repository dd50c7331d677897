/*
 * Tests the home screen reached from the launcher: home builds the splash activity, waits until it
 * starts FBAdsActivity and builds that one. The tests then check the ad slots' fallback images,
 * the two home buttons, each settings popup entry and the exit popup.
 */
package bratenor.allworldfm.radiomusiclife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bratenor.allworldfm.radiomusiclife.Musicplayer.MusicPlayer_Activity;
import bratenor.allworldfm.radiomusiclife.activities.MainActivity;
import bratenor.allworldfm.radiomusiclife.services.RadioPlayerService;

@RunWith(RobolectricTestRunner.class)
public class LaunchHomeTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    // Starts the manifest's launcher activity as Android does and follows it to the screen it opens.
    private FBAdsActivity home() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(type, launch).setup().get();
        // The splash may start the next screen after background work or a delay, so the main
        // looper is idled until an intent is queued.
        Idle.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FBAdsActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself, or back from home would return to it.
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(FBAdsActivity.class, next).setup().get();
    }

    private static Intent click(Activity activity, View view) {
        view.performClick();
        // Idling lets click handlers that post work run before the started intent is read.
        shadowOf(activity.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each click's result is read
        // once.
        return shadowOf(activity).getNextStartedActivity();
    }

    private PopupWindow popup() {
        // Returns the most recent popup, so after a second back press it is the newly shown exit
        // popup.
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void launchReachesHomeWhereEachAdSlotFallsBackToItsImage() throws Exception {
        FBAdsActivity home = home();
        // Ad loading finishes asynchronously, so the check waits until both banner views are
        // visible.
        assertTrue(Idle.until(() -> home.findViewById(R.id.banner_image).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.bannerads).getVisibility() == View.VISIBLE));
        // None of the other ad slots may stay visible once the fallback is shown.
        for (int id : new int[]{R.id.shimmer_300, R.id.nativeAds, R.id.sNativeAds, R.id.ads2, R.id.btm10}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
    }

    @Test
    public void homeButtonsOpenRadioAndMusicPlayerWhichStopsTheRadio() throws Exception {
        FBAdsActivity home = home();
        assertEquals(MainActivity.class.getName(), click(home, home.findViewById(R.id.world_fm_radio)).getComponent().getClassName());
        // Opening the music player must also stop the radio service, which the next stopped
        // service confirms.
        assertEquals(MusicPlayer_Activity.class.getName(), click(home, home.findViewById(R.id.music_player)).getComponent().getClassName());
        assertEquals(RadioPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void settingsPopupEntriesSendTheirIntents() throws Exception {
        FBAdsActivity home = home();
        String store = "https://play.google.com/store/apps/";
        // The expected strings line up with entries below: the rate, share, privacy and more
        // entries in that order.
        String[] expected = {
                "android.intent.action.VIEW " + store + "details?id=" + app.getPackageName(),
                "android.intent.action.SEND " + app.getString(R.string.app_name) + " \n : " + store + "details?id=" + app.getPackageName(),
                "android.intent.action.VIEW " + SplashLaunchActivity.PrivacyPolicy,
                "android.intent.action.VIEW " + store + "developer?id=" + SplashLaunchActivity.MoreApps};
        int[] entries = {R.id.rate, R.id.share, R.id.privacy, R.id.more};
        for (int i = 0; i < entries.length; i++) {
            // The popup closes after each entry, so it is opened again for every entry.
            home.findViewById(R.id.iv_setting).performClick();
            PopupWindow popup = popup();
            assertTrue(popup.isShowing());
            Intent sent = click(home, popup.getContentView().findViewById(entries[i]));
            // SEND carries no data URI, so its text extra is compared instead.
            String target = sent.getData() != null ? sent.getDataString() : sent.getStringExtra(Intent.EXTRA_TEXT);
            assertEquals(expected[i], sent.getAction() + " " + target);
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void backShowsExitPopupWhoseCancelStaysAndConfirmFinishes() throws Exception {
        FBAdsActivity home = home();
        home.onBackPressed();
        PopupWindow exit = popup();
        assertTrue(exit.isShowing());
        exit.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
        // Cancel must only close the popup, leaving the activity running.
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The second back press shows a new popup, so it is fetched again instead of reusing exit.
        popup().getContentView().findViewById(R.id.ok).performClick();
        assertTrue(home.isFinishing());
    }
}
