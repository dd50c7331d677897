/*
 * Builds the now-playing screen on the shared player state in Model. The toggle, previous and next
 * controls each call the inherited stop_play with a song index, and the mode label cycles
 * Model.sp. While the fragment is resumed, tick reposts itself on Model.myHandler every half
 * second to move the seek bar and the time labels, and onPause removes it.
 */
package bratenor.allworldfm.radiomusiclife.Musicplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.utils.Tools;

/**
 * Now-playing page. It binds the song list's fields to its own views, so stop_play and the
 * inherited UpdateSongTime (labels, what follows a song's end) work here as in the list. Adds a
 * seek bar and the play-mode choice kept in Model.sp.
 */
public class PlayFragment extends Music_List_Fragment {
    /**
     * Indexed by Model.sp, which must stay in 0..3; the order here is the cycle a tap walks
     * through.
     */
    static final String[] MODES = {"Play on", "Repeat", "Loop", "Shuffle"};
    SeekBar seek;
    TextView elapsed, total;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_play, container, false);
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        name = root.findViewById(R.id.listview_te);
        durationfrag = root.findViewById(R.id.durationtext);
        imagefragment = root.findViewById(R.id.imagefragment);
        play = root.findViewById(R.id.playfragment);
        stop = root.findViewById(R.id.stopfragment);
        seek = root.findViewById(R.id.seek);
        elapsed = root.findViewById(R.id.elapsed);
        total = root.findViewById(R.id.total);
        // While a song is already playing, the play view shows and the stop view hides; otherwise
        // the layout's own visibility stands.
        if (Model.mp.isPlaying()) {
            play.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
        }
        // One listener serves both views and passes the position saved under key_position, or 0 if
        // none was saved.
        View.OnClickListener toggle = v -> stop_play(pref.getInt("key_position", 0));
        play.setOnClickListener(toggle);
        stop.setOnClickListener(toggle);
        root.findViewById(R.id.prvious).setOnClickListener(v -> {
            // Previous stops at the first song instead of wrapping: index 3 plays 2, and index 0
            // does nothing.
            if (Model.nextmate != 0) stop_play(--Model.nextmate);
        });
        // Next wraps past the end: with 10 songs, index 9 becomes 0.
        root.findViewById(R.id.next).setOnClickListener(v ->
                stop_play(Model.nextmate = (Model.nextmate + 1) % Model.songCursor.getCount()));

        TextView mode = root.findViewById(R.id.mode);
        mode.setText(MODES[Model.sp]);
        // Each tap advances the mode and wraps, so index 3 (Shuffle) returns to 0 (Play on).
        mode.setOnClickListener(v -> mode.setText(MODES[Model.sp = (Model.sp + 1) % MODES.length]));

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                // Only drags by the user seek; the setProgress calls in tick report fromUser as
                // false, so they never move the player.
                if (fromUser) Model.mp.seekTo(progress);
            }
            public void onStartTrackingTouch(SeekBar s) {}
            public void onStopTrackingTouch(SeekBar s) {}
        });
        return root;
    }

    /**
     * Sets the bar's maximum on every pass so that a new song's length takes effect, then reposts
     * itself every 500 ms; the total label shows key_duration, or stays empty if none is saved.
     */
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seek.setMax(Model.mp.getDuration());
            seek.setProgress(Model.mp.getCurrentPosition());
            elapsed.setText(Tools.milliSecondsToTimer(Model.mp.getCurrentPosition()));
            total.setText(pref.getString("key_duration", ""));
            Model.myHandler.postDelayed(this, 500);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs one pass now; that pass schedules all the later ones.
        tick.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this, the self-posting tick would keep running and writing to this fragment's
        // views after it leaves the screen.
        Model.myHandler.removeCallbacks(tick);
    }
}
