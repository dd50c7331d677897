/*
 * Playback is driven by intent actions in onStartCommand: play, toggle, next, previous and stop.
 * The player lives in Constant.simpleExoPlayer; it is created on the first play and released in
 * onDestroy. initialize must supply the MainActivity and the station before any play action,
 * because play reads radioStation and every player callback calls the activity. The service
 * reports buffering, play/pause changes and ICY song titles to the activity.
 */
package bratenor.allworldfm.radiomusiclife.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;

import bratenor.allworldfm.radiomusiclife.activities.MainActivity;
import bratenor.allworldfm.radiomusiclife.models.ItemRadio;
import bratenor.allworldfm.radiomusiclife.utils.Constant;

/**
 * Plays the chosen station with ExoPlayer and reports to MainActivity. The activity and the station
 * are static, so the instance createInstance makes and the one Android creates share them.
 */
public class RadioPlayerService extends Service implements Player.Listener {

    /**
     * Set by createInstance and again by onCreate, and cleared in onDestroy, so getInstance
     * returns null once the service is destroyed.
     */
    private static RadioPlayerService service;
    private static MainActivity activity;
    private static ItemRadio radioStation;

    public static RadioPlayerService getInstance() {
        return service;
    }

    /**
     * Android's own instance replaces this one in service when onCreate runs; the static station
     * and activity carry over to it.
     */
    public static RadioPlayerService createInstance() {
        service = new RadioPlayerService();
        return service;
    }

    /**
     * The cast requires the context to be a MainActivity.
     */
    public static void initNewContext(Context context) {
        activity = (MainActivity) context;
    }

    public void initialize(Context context, ItemRadio itemRadio) {
        initNewContext(context);
        radioStation = itemRadio;
    }

    public ItemRadio getPlayingRadioStation() {
        return radioStation;
    }

    /**
     * False when no player exists yet.
     */
    public boolean isPlaying() {
        return Constant.simpleExoPlayer != null && Constant.simpleExoPlayer.isPlaying();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // String.valueOf turns a missing action into "null", which matches no case, so such an
        // intent just returns.
        switch (String.valueOf(intent.getAction())) {
            case "com.allradio.radiofm.action.PLAY":
                play();
                break;
            case "com.allradio.radiofm.action.TOGGLE_PLAYPAUSE":
                // With no player yet, a toggle starts playback; otherwise it flips playWhenReady,
                // which pauses or resumes without reloading the stream.
                if (Constant.simpleExoPlayer == null) {
                    play();
                } else {
                    Constant.simpleExoPlayer.setPlayWhenReady(!Constant.simpleExoPlayer.getPlayWhenReady());
                }
                break;
            case "com.allradio.radiofm.action.NEXT":
                playNext(1);
                break;
            case "com.allradio.radiofm.action.PREVIOUS":
                playNext(-1);
                break;
            case "com.allradio.radiofm.action.STOP":
                // Stopping leads to onDestroy, which releases the player.
                stopSelf();
                break;
        }
        // The system does not recreate the service after killing it, unless a new start arrives.
        return START_NOT_STICKY;
    }

    /**
     * Moves through Constant.item_radio by step, wrapping at both ends, and plays that station.
     */
    private void playNext(int step) {
        int size = Constant.item_radio.size();
        // Adding size keeps the left operand non-negative before %, because Java's % keeps the
        // sign. With 5 stations, position 0 and step -1 give (0 - 1 + 5) % 5 = 4, and position 4
        // with step 1 gives 0.
        Constant.position = (Constant.position + step + size) % size;
        radioStation = Constant.item_radio.get(Constant.position);
        play();
    }

    private void play() {
        // Built once, with this service added as its listener once; later plays reuse the same
        // player.
        if (Constant.simpleExoPlayer == null) {
            Constant.simpleExoPlayer = new SimpleExoPlayer.Builder(getApplicationContext()).build();
            Constant.simpleExoPlayer.addListener(this);
        }
        // The new stream has sent no title yet.
        Constant.metadata = "";
        // Replaces whatever item was loaded, then prepares and starts the new stream.
        Constant.simpleExoPlayer.setMediaItem(MediaItem.fromUri(radioStation.getRadio_url()));
        Constant.simpleExoPlayer.prepare();
        Constant.simpleExoPlayer.play();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // True only while the player is buffering; every other state clears the indicator.
        activity.setBuffer(state == Player.STATE_BUFFERING);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        activity.changePlayPause(isPlaying);
        if (isPlaying) {
            // The seek bar update starts only when playback begins.
            activity.seekBarUpdate();
        }
    }

    @Override
    public void onMetadata(Metadata metadata) {
        // One batch can hold several entries; each ICY entry that has a title is sent to the
        // activity in order, so the last such entry is the one left showing.
        for (int i = 0; i < metadata.length(); i++) {
            if (metadata.get(i) instanceof IcyInfo && ((IcyInfo) metadata.get(i)).title != null) {
                activity.changeSongName(((IcyInfo) metadata.get(i)).title);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (Constant.simpleExoPlayer != null) {
            // stop() first, so the listener shows the panel paused.
            Constant.simpleExoPlayer.stop();
            // Releasing and nulling the player means the next play builds a fresh one.
            Constant.simpleExoPlayer.release();
            Constant.simpleExoPlayer = null;
        }
        service = null;
        radioStation = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
