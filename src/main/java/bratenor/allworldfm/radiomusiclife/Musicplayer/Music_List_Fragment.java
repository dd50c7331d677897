/*
 * Lists the device's music entries from MediaStore in a RecyclerView and acts on the chosen row by
 * calling stop, reset, setDataSource, prepare and start on Model.mp. The current row's name,
 * artist, path, duration, album art and index are kept in the "MyPref" preferences. Every tap on a
 * row or on the play, stop, previous or next buttons goes through stop_play. stop_play saves the
 * row's details, then either toggles the row already loaded or loads a new one, and posts
 * UpdateSongTime. UpdateSongTime polls every 100 ms, picks the next row near a track's end
 * according to Model.sp, and reloads the labels from preferences when changeflage is false.
 */
package bratenor.allworldfm.radiomusiclife.Musicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import bratenor.allworldfm.radiomusiclife.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class Music_List_Fragment extends Fragment {

    /**
     * Tap counter: every fifth tap resets it to 0 and logs at Log.ASSERT.
     */
    public int clickCount;
    RelativeLayout relativeLayout;
    SharedPreferences pref;
    ImageView play, stop, imagefragment, prvious, next;
    TextView name, durationfrag;
    int count;
    /**
     * false means the mini-player labels are stale. The next UpdateSongTime run reloads them from
     * preferences and sets it to true.
     */
    public boolean changeflage;
    ListAdapter musicListAdapter;
    MusicPlayer_Activity activity;

    @Override
    public void onCreate(Bundle savedStateInstance) {
        super.onCreate(savedStateInstance);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_music_list, container, false);
        // 0 lets UpdateSongTime pick the next row when a track ends.
        Model.puasemateche = 0;

        LinearLayout adContainer = root.findViewById(R.id.ll_ad_container);
        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        // Tells the activity's back handling whether this list was opened while Model.flag1 is 1.
        MusicPlayer_Activity.position1 = 0;
        if (Model.flag1 == 1) {
            MusicPlayer_Activity.position1 = 1;
        }

        activity = (MusicPlayer_Activity) getActivity();
        activity.setOnBackPressedListener(new BaseBackPressedListener(activity));

        relativeLayout = root.findViewById(R.id.playview);
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        play = root.findViewById(R.id.playfragment);
        stop = root.findViewById(R.id.stopfragment);

        durationfrag = root.findViewById(R.id.durationtext);
        imagefragment = root.findViewById(R.id.imagefragment);

        // Selecting the play tab runs the activity's tab handler, which loads PlayFragment.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount++;
                if (clickCount == 5) {
                    clickCount = 0;
                    Log.println(Log.ASSERT, "add load----", "123");
                }

                ((MusicPlayer_Activity) getActivity()).navigation.setSelectedItemId(R.id.playsongview);

            }
        });

        // Runs once while Model.firstsongmate is 0. It reads back the saved playlist, or seeds it
        // with song 0 when none was saved, and saves it as JSON, e.g. "[0]", which the activity's
        // playlist tab parses back.
        if (Model.firstsongmate == 0) {
            // Entries are appended to what Model.playlist already holds; e.g. a saved "[2,5]" adds
            // 2 and 5.
            Model.playlist.addAll(Arrays.asList(new Gson().fromJson(pref.getString("list", "[0]"), Integer[].class)));
            SharedPreferences.Editor editor = pref.edit();
            Gson gson = new Gson();
            editor.putString("list", gson.toJson(Model.playlist));
            editor.apply();
            Model.firstsongmate = 1;
        }


        name = root.findViewById(R.id.listview_te);

        Typeface myFont = Typeface.createFromAsset(getActivity().getAssets(), "JosefinSans-SemiBold.ttf");
        name.setTypeface(myFont);
        durationfrag.setTypeface(myFont);

        // When Model.mp reports playing, playingPosition is restored from "key_position". Tapping
        // the saved row then toggles it instead of reloading it.
        if (Model.mp.isPlaying()) {
            play.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
            MusicPlayer_Activity.playingPosition = pref.getInt("key_position", 0);
        }

        //-----------code for retrieving the songs from memory card and storing to cursor.--------------//

        String[] projection = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID};
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

        // stop_play and the first-song block read columns by index (0 name, 1 duration, 2 path, 3
        // artist), so this projection's order must stay as it is.
        Model.songCursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);

        for (int i = 0; i < Model.songCursor.getColumnCount(); i++) {
            count = Model.songCursor.getCount();
        }
        //-------------------------------------------------------------------------------------------//

        //--------------------------code for retriving the album art from memory card.---------------//

        Model.albumartData = new HashMap<String, String>();
        // Maps each album id to its art path. Rows are later looked up by their ALBUM_ID column,
        // and an album missing from the map yields null.
        Cursor c = getActivity().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART}, null, null, null);
        while (c.moveToNext()) {
            Model.albumartData.put(c.getString(c.getColumnIndex(MediaStore.Audio.Albums._ID)), c.getString(c.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART)));
        }
        c.close();
        //-------------------------------------------------------------------------------------------//

        //---------------code for set up the oth song name, artist name and album art at fragment.----//

        if (pref.getInt("A", 1) == 0) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("A", 1);

            Model.songCursor.moveToPosition(0);
            String album_art = Model.albumartData.get(Model.songCursor.getString(Model.songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));

            // Prefixing "" turns a null column into the text "null", which the art checks below
            // treat as missing.
            editor.putString("key_name", "" + Model.songCursor.getString(0));
            editor.putInt("vagadvu", 0);
            // The duration column is parsed as a long and formatted by Model.convertDuration
            // before saving.
            editor.putString("key_duration", "" + Model.convertDuration(Long.parseLong(Model.songCursor.getString(1))));
            editor.putString("key_data", "" + Model.songCursor.getString(2));
            editor.putString("key_artist", "" + Model.songCursor.getString(3));
            editor.putInt("key_position", 0);
            editor.putString("key_album", "" + album_art);
            editor.apply();

            name.setText(pref.getString("key_name", "Song Name"));
            durationfrag.setText(pref.getString("key_artist", "hiii"));

            String uri = pref.getString("key_album", String.valueOf(R.drawable.music_player_icon));
            // Art that was missing from the map was saved as "null". That case and an empty string
            // fall back to the bundled icon.
            if (uri != null && !uri.equals("") && !uri.equals("null")) {
                imagefragment.setImageURI(Uri.parse(uri));
            } else {
                imagefragment.setImageResource(R.drawable.music_player_icon);
            }

        }
        //-------------------------------------------------------------------------------------------//

        //---------------code for UI display for all song into recycler view.-----------------------//
        RecyclerView list = root.findViewById(R.id.list);

        // code for add divider

        DividerItemDecoration itemDecorator = new DividerItemDecoration(list.getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(list.getContext(), R.drawable.cutm_dvdr));
        list.addItemDecoration(itemDecorator);

        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // The adapter shares the same cursor and art map that stop_play reads, so list positions
        // match cursor rows.
        musicListAdapter = new ListAdapter(getContext(), Model.songCursor, Model.albumartData);
        list.setAdapter(musicListAdapter);
        musicListAdapter.setMusicClickListener(new ListAdapter.OnMusicClickListener() {
            @Override
            public void onMusicClickListener(int position) {

                clickCount++;
                if (clickCount == 5) {
                    clickCount = 0;
                    Log.println(Log.ASSERT, "add load----", "123");
                }

                // nextmate tracks the current row for the previous and next buttons and for
                // auto-advance.
                Model.nextmate = position;
                stop_play(Model.nextmate);
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons pass the saved row. When that row is already loaded this toggles
                // pause; right after launch, with playingPosition -3, it loads and starts it.
                stop_play(pref.getInt("key_position", 0));
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop_play(pref.getInt("key_position", 0));
            }
        });

        prvious = root.findViewById(R.id.prvious);
        prvious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // At row 0 previous does nothing; it does not wrap to the end.
                if (Model.nextmate != 0) {
                    changeflage = false;
                    Model.nextmate = Model.nextmate - 1;
                    stop_play(Model.nextmate);
                }
            }
        });

        next = root.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeflage = false;
                Model.nextmate = Model.nextmate + 1;

                // Wraps past the last row: with 10 rows, next from row 9 makes nextmate 10, which
                // equals the count, so row 0 plays.
                if (Model.songCursor.getCount() == Model.nextmate) {
                    Model.nextmate = 0;
                    stop_play(Model.nextmate);
                } else {
                    stop_play(Model.nextmate);
                }
            }
        });
        return root;
    }

    /**
     * Reposts itself every 100 ms on Model.myHandler, first dropping any other pending run of it,
     * so each post from stop_play joins the one loop. A StaleDataException skips the repost and
     * ends the loop.
     */
    public Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            Model.myHandler.removeCallbacks(this);
            try {
                if (Model.puasemateche == 0) {
                    // This branch handles the last row, where advancing by one would run past the
                    // cursor.
                    if (Model.songCursor.getCount() == (Model.nextmate + 1)) {
                        // A track counts as finished within 200 ms of its end; e.g. with duration
                        // 180000 any position from 179800 qualifies.
                        if (Model.mp.getDuration() - 200 <= Model.mp.getCurrentPosition()) {
                            changeflage = false;
                            // -3 matches no row, so stop_play loads and plays the chosen row from
                            // its start, even the row that just ended, instead of pausing it.
                            MusicPlayer_Activity.playingPosition = -3;
                            // On the last row, sp 0 wraps to row 0, sp 1 replays the same row, and
                            // any other value, 2 included, picks a random row.
                            if (Model.sp == 0) {
                                Model.nextmate = 0;
                                stop_play(Model.nextmate);
                                changeflage = false;

                            } else if (Model.sp == 1) {
                                stop_play(Model.nextmate);
                                changeflage = false;

                            } else {
                                // nextInt(count) yields a row from 0 to count - 1.
                                Model.nextmate = new Random().nextInt(Model.songCursor.getCount());
                                stop_play(Model.nextmate);
                                changeflage = false;
                            }
                        }
                    } else {
                        if (Model.mp.getDuration() - 200 <= Model.mp.getCurrentPosition()) {
                            changeflage = false;
                            // Here sp 0 moves to the next row, sp 1 replays the row, sp 2 does
                            // nothing, and other values pick a random row.
                            if (Model.sp == 0) {
                                // No reset of playingPosition is needed, since the next row
                                // differs from the loaded one and stop_play loads it anew.
                                Model.nextmate = Model.nextmate + 1;
                                stop_play(Model.nextmate);
                                changeflage = false;

                            } else if (Model.sp == 1) {
                                MusicPlayer_Activity.playingPosition = -3;
                                stop_play(Model.nextmate);
                                changeflage = false;

                            } else if (Model.sp == 2) {

                            } else {
                                Model.nextmate = new Random().nextInt(Model.songCursor.getCount());
                                MusicPlayer_Activity.playingPosition = -3;
                                stop_play(Model.nextmate);
                                changeflage = false;
                            }
                        }
                    }
                }

                if (!changeflage) {
                    name.setText(pref.getString("key_name", null));
                    durationfrag.setText(pref.getString("key_artist", null));
                    String uri1 = "" + pref.getString("key_album", "");
                    if (uri1 != null && !uri1.equals("") && !uri1.equals("null")) {
                        imagefragment.setImageURI(Uri.parse(uri1));
                    } else {
                        imagefragment.setImageResource(R.drawable.music_player_icon);
                    }
                    changeflage = true;
                }

                // Reposting only after a run completes keeps a single 100 ms loop; a
                // StaleDataException skips this line.
                Model.myHandler.postDelayed(this, 100);
            } catch (StaleDataException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Saves the row's details under the key_ preferences before touching Model.mp, so labels
     * refreshed later show the requested row. If the row equals playingPosition, it pauses or
     * resumes it. Otherwise it stops and resets Model.mp, then sets the row's path as the source,
     * prepares and starts it. Each path posts UpdateSongTime and toggles the play and stop views.
     * Exceptions from Model.mp are printed, not rethrown.
     */
    public void stop_play(int position) {

        clickCount++;
        if (clickCount == 5) {
            clickCount = 0;
            Log.println(Log.ASSERT, "add load----", "123");
        }
        Model.playhoy = 1;
        Model.songCursor.moveToPosition(position);
        String path = Model.songCursor.getString(2);

        String album_art = Model.albumartData.get(Model.songCursor.getString(Model.songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("key_name", "" + Model.songCursor.getString(0));
        editor.putInt("vagadvu", 0);
        editor.putString("key_data", "" + Model.songCursor.getString(2));
        editor.putString("key_duration", "" + Model.convertDuration(Long.parseLong(Model.songCursor.getString(1))));
        editor.putString("key_artist", "" + Model.songCursor.getString(3));
        editor.putInt("key_position", position);
        editor.putString("key_album", "" + album_art);
        editor.apply();

        // A second tap on the row already loaded toggles it instead of restarting from the
        // beginning.
        if (MusicPlayer_Activity.playingPosition == position) {


            try {
                if (Model.mp.isPlaying()) {
                    Model.mp.pause();
                    play.setVisibility(View.GONE);
                    stop.setVisibility(View.VISIBLE);
                    Model.myHandler.postDelayed(UpdateSongTime, 100);
                    Model.mp.setLooping(true);
                } else {

                    play.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                    Model.mp.start();
                    Model.mp.prepare();
                    Model.myHandler.postDelayed(UpdateSongTime, 100);
                    Model.mp.setLooping(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (Model.mp.isPlaying()) {
                    Model.mp.stop();
                    Model.mp.reset();
                    Model.myHandler.postDelayed(UpdateSongTime, 100);
                    Model.mp.setLooping(true);
                }
                // Recorded before loading, so if setDataSource or prepare throws, later calls for
                // this row take the toggle path.
                MusicPlayer_Activity.playingPosition = position;
                Model.mp.stop();
                Model.mp.reset();
                Model.mp.setDataSource(path);
                Model.mp.prepare();
                Model.mp.start();
                play.setVisibility(View.VISIBLE);
                stop.setVisibility(View.GONE);
                Model.myHandler.postDelayed(UpdateSongTime, 100);
                Model.mp.setLooping(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Labels are set right away from the values just saved rather than waiting for the next
        // UpdateSongTime run.
        name.setText(pref.getString("key_name", null));
        durationfrag.setText(pref.getString("key_artist", null));
        String uri1 = "" + pref.getString("key_album", "");

        if (uri1 != null && !uri1.equals("") && !uri1.equals("null")) {
            imagefragment.setImageURI(Uri.parse(uri1));
        } else {
            imagefragment.setImageResource(R.drawable.music_player_icon);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same handling as the activity: only code 123 with a denied first result shows a toast.
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On return, auto-advance is enabled again, the labels are forced to refresh and polling
        // restarts, replacing the loop an earlier view of this screen left running.
        Model.puasemateche = 0;
        changeflage = false;
        // Passing null drops every pending callback and message on Model.myHandler, not only
        // UpdateSongTime.
        Model.myHandler.removeCallbacksAndMessages(null);
        Model.myHandler.postDelayed(UpdateSongTime, 100);
    }
}
