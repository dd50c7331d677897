/*
 * Robolectric tests of RadioPlayerService driven through MainActivity's player controls, the sleep
 * timer and a media-button broadcast. Play commands go through real ExoPlayer streaming from the
 * local RadioServer, and a shadowed AudioTrack consumes audio at clock speed. Start-service
 * intents from the app are not run automatically. deliver hands each one to a ServiceController,
 * creating the service on first use and dropping it once it stops itself. The setup first destroys
 * any service instance left by an earlier test and resets the static player state in Constant.
 */
package bratenor.allworldfm.radiomusiclife.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import bratenor.allworldfm.radiomusiclife.Idle;
import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.activities.MainActivity;
import bratenor.allworldfm.radiomusiclife.fragments.FragmentRadio;
import bratenor.allworldfm.radiomusiclife.utils.Constant;
import bratenor.allworldfm.radiomusiclife.utils.SharedPref;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import radioserver.RadioServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadioPlayerServiceTest.RealTimeAudioTrack.class)
public class RadioPlayerServiceTest {

    /**
     * Robolectric's AudioTrack plays what it is given at once, so a live stream drains and
     * re-buffers; this one plays it in (the test clock's) real time, as a device does.
     */
    @Implements(AudioTrack.class)
    public static class RealTimeAudioTrack extends ShadowAudioTrack {
        @RealObject
        private AudioTrack track;
        /**
         * Uptime of the first play() call, or -1 before any. A later play() leaves it unchanged.
         */
        private long start = -1;

        @Implementation
        protected void play() {
            super.play();
            if (start < 0) {
                start = SystemClock.uptimeMillis();
            }
        }

        @Implementation
        protected int getPlaybackHeadPosition() {
            // Frames played are the elapsed ms × sample rate / 1000, capped at what the base
            // shadow reports. For example, 500 ms at 44,100 Hz gives 22,050 frames.
            long played = start < 0 ? 0 : (SystemClock.uptimeMillis() - start) * track.getSampleRate() / 1000;
            return (int) Math.min(super.getPlaybackHeadPosition(), played);
        }
    }

    private final Application app = ApplicationProvider.getApplicationContext();
    private RadioServer server;
    private MainActivity activity;
    private ServiceController<RadioPlayerService> service;

    @Before
    public void setUp() {
        server = RadioServer.start(0);
        Constant.SERVER_URL = "http://127.0.0.1:" + server.port();
        // The service instance is static, so one left running by an earlier test is destroyed
        // before the statics it uses are reset.
        if (RadioPlayerService.getInstance() != null) {
            RadioPlayerService.getInstance().onDestroy();
        }
        Constant.item_radio.clear();
        Constant.position = 0;
        Constant.radio_type = true;
        Constant.is_playing = false;
        Constant.metadata = "";
        Constant.simpleExoPlayer = null;
        FragmentRadio.adapterRadio = null;
        // Turns the sleep timer off, so the stored state from an earlier test cannot schedule or
        // stop anything.
        new SharedPref(app).setSleepTime(false, 0, 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    /** Idles with the clock running, so ExoPlayer's playback thread moves on. */
    private static boolean until(BooleanSupplier condition) {
        return Idle.until(() -> {
            // Each check advances the fake clock by 20 ms before testing the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Delivers the app's startService to the service as Android does: created once, then commands. */
    private void deliver() {
        Intent intent = shadowOf(app).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(RadioPlayerService.class, intent).create();
        }
        // Passes flags 0 and start id 1. If the command made the service stop itself, it is
        // destroyed and cleared, so the next deliver creates a new one.
        service.withIntent(intent).startCommand(0, 1);
        if (shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        deliver();
    }

    private void playFirstStation() {
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(Idle.until(() -> FragmentRadio.adapterRadio != null));
        RecyclerView rv = tabs.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentRadio).findFirst().get().getView().findViewById(R.id.recyclerView);
        assertTrue(Idle.until(() -> rv.findViewHolderForAdapterPosition(0) != null));
        // MaterialRippleLayout hands its click listener to its child, which a touch reaches.
        ((ViewGroup) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ripple)).getChildAt(0).performClick();
        deliver();
        // Playback counts as started only when the stream's metadata "Harbour FM - Track…" has
        // reached the player view.
        assertTrue(until(() -> Constant.is_playing && text(R.id.txt_metadata).startsWith("Harbour FM - Track")));
    }

    @Test
    public void tapPlaysTheStationTogglePausesNextAndPreviousWrap() {
        playFirstStation();
        assertEquals("Harbour FM", text(R.id.txt_radio_name));
        assertEquals("Harbour FM", RadioPlayerService.getInstance().getPlayingRadioStation().getRadio_name());

        click(R.id.img_player_play);
        assertTrue(until(() -> !Constant.is_playing));
        assertFalse(RadioPlayerService.getInstance().isPlaying());
        // While paused, the metadata line shows the category name.
        assertEquals("Jazz", text(R.id.txt_metadata));

        click(R.id.img_player_previous);
        // Previous from position 0 wraps to 6, the last of the seven stations, and Next from 6
        // wraps back to 0.
        assertTrue(until(() -> Constant.is_playing && text(R.id.txt_metadata).startsWith("Adagio Waves - Track")));
        assertEquals(6, Constant.position);
        assertEquals("Adagio Waves", text(R.id.txt_radio_name));
        click(R.id.img_player_next);
        assertTrue(until(() -> Constant.is_playing && text(R.id.txt_metadata).startsWith("Harbour FM - Track")));
        assertEquals(0, Constant.position);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the timer dialog, confirms it, and returns the single alarm it must schedule.
     */
    private ShadowAlarmManager.ScheduledAlarm setTimer(ShadowAlarmManager alarms) {
        activity.findViewById(R.id.img_timer).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.peekNextScheduledAlarm();
    }

    @Test
    public void sleepTimerDialogCountsDownAndCancelsAndItsAlarmStopsPlayback() throws InterruptedException {
        playFirstStation();
        SharedPref sharedPref = new SharedPref(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The stored sleep time must equal the alarm's trigger time.
        assertEquals(setTimer(alarms).getTriggerAtMs(), sharedPref.getSleepTime());
        assertTrue(sharedPref.getIsSleepTimeOn());

        // With a timer already on, the button opens a countdown dialog whose positive button
        // cancels the timer.
        activity.findViewById(R.id.img_timer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView countdown = dialog.findViewById(R.id.txt_time);
        String first = countdown.getText().toString();
        // The text is in hh:mm:ss form with fewer than two minutes left.
        assertTrue(first.matches("00:0[01]:\\d\\d"));
        Thread.sleep(1100); // the countdown reads the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Fixed-width hh:mm:ss strings sort in time order, so a smaller string means less time
        // remaining.
        assertTrue(countdown.getText().toString().compareTo(first) < 0);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(sharedPref.getIsSleepTimeOn());

        // Firing the alarm leads to a start-service intent. Once it is delivered, the player and
        // service are gone, playback has stopped and the timer flag is off.
        alarms.fireAlarm(setTimer(alarms));
        shadowOf(Looper.getMainLooper()).idle();
        deliver();
        assertNull(Constant.simpleExoPlayer);
        assertNull(RadioPlayerService.getInstance());
        assertFalse(Constant.is_playing);
        assertFalse(sharedPref.getIsSleepTimeOn());
    }

    @Test
    public void mediaButtonKeyTogglesTheRadio() {
        playFirstStation();
        // The same headset-hook key event pauses the playing station and then resumes it, each
        // time through a broadcast whose resulting service intent is delivered.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        app.sendOrderedBroadcast(key, null);
        shadowOf(Looper.getMainLooper()).idle();
        deliver();
        assertTrue(until(() -> !Constant.is_playing));

        app.sendOrderedBroadcast(key, null);
        shadowOf(Looper.getMainLooper()).idle();
        deliver();
        assertTrue(until(() -> Constant.is_playing));
    }
}
