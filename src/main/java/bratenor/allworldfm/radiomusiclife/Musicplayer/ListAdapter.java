/*
 * Lists songs from a cursor in one of several modes picked from Model statics. When playlistmate
 * is 0 it shows every row; otherwise it shows the rows in positionalbumarray when
 * positionvariabale is 1, nothing when namemateche is 1, and else the rows in Model.playlist.
 * getItemCount, onBindViewHolder and the item click handler all apply this mode test, mapping an
 * adapter position to a cursor row before reading or reporting it. Each row's menu opens
 * showPopup, which sets the play title from the stored key_position and can add to or remove from
 * Model.playlist, or share the file. Model.playlist is saved as JSON under "list" in the "MyPref"
 * preferences.
 */
package bratenor.allworldfm.radiomusiclife.Musicplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import bratenor.allworldfm.radiomusiclife.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
    Context context;
    Cursor cursor;
    /**
     * The cursor row of the song whose menu is open, compared against the saved key_position to
     * choose between Play and Pause.
     */
    int playingPosition = 0;
    String duration;
    ArrayList<Integer> namesposition = new ArrayList<>();
    private HashMap<String, String> albumartData;
    public OnMusicClickListener onmusicClickListener;
    /**
     * The adapter position of the row whose menu was last opened; showPopup and its menu handler
     * map it to a cursor row. It stays -1 until a menu is tapped.
     */
    int popupPosition = -1;


    public ListAdapter(Context context, Cursor cursor, HashMap<String, String> albumartData) {
        this.context = context;
        this.cursor = cursor;
        this.albumartData = albumartData;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_list, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Moves the cursor to the row this position stands for: the position itself in all-songs
        // mode, or the entry at that position in positionalbumarray or Model.playlist. With album
        // rows [4, 9], position 1 reads cursor row 9.
        if (Model.playlistmate == 0) {
            if (position == 0)
                cursor.moveToFirst();
            cursor.moveToPosition(position);

        } else {
            if (Model.positionvariabale == 1)
                cursor.moveToPosition(Model.positionalbumarray.get(position));
            else if (Model.namemateche != 1) {
                cursor.moveToPosition(Model.playlist.get(position));
            }

        }
        // Column 0 fills the title view, and column 1 is taken as a duration in milliseconds.
        holder.listview_text.setText(cursor.getString(0));
        String durationMs = cursor.getString(1);

        // Appending "" turns a missing map entry into the text "null", which is why the check
        // below compares against "null" as well as the empty string.
        String check1 = albumartData.get(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))) + "";
        Log.d("aosoaaaa", check1);

        if (check1 != null && !check1.equals("") && !check1.equals("null"))
            holder.image23.setImageURI(Uri.parse(check1));
        else
            holder.image23.setImageResource(R.drawable.music_player_icon);

        // Long.parseLong throws if the column is null or not numeric; 65000 ms is shown as "Time :
        // 1:05".
        duration = Model.convertDuration(Long.parseLong(durationMs));
        holder.time.setText("Time : " + duration);
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bind-time position is captured so the popup knows which row it belongs to.
                popupPosition = position;
                showPopup(view);

            }
        });


    }

    @Override
    public int getItemCount() {
        // This must match the mode test in onBindViewHolder, so that every position it allows maps
        // to an existing list entry.
        if (Model.playlistmate == 0)
            return cursor.getCount();
        else {
            if (Model.positionvariabale == 1)
                return Model.positionalbumarray.size();
            else if (Model.namemateche == 1) {
                return 0;
            } else
                return Model.playlist.size();

        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView listview_text;
        TextView time;
        ImageView menu;
        ImageView image23;


        public ViewHolder(View itemView) {
            super(itemView);
            listview_text = itemView.findViewById(R.id.listview_text);
            time = itemView.findViewById(R.id.duration);
            Typeface custom_font3 = Typeface.createFromAsset(context.getAssets(), "JosefinSans-SemiBold.ttf");
            Typeface custom_font4 = Typeface.createFromAsset(context.getAssets(), "JosefinSans-Italic.ttf");
            listview_text.setTypeface(custom_font3);
            time.setTypeface(custom_font4);
            menu = itemView.findViewById(R.id.menu);
            image23 = itemView.findViewById(R.id.image23);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The cursor moves to the adapter position first. In album and playlist modes
                    // the listener then gets the mapped cursor row instead, and the album branch
                    // also resets namemateche to 0.
                    cursor.moveToPosition(getAdapterPosition());
                    if (Model.playlistmate == 0) {
                        onmusicClickListener.onMusicClickListener(getAdapterPosition());
                    } else {

                        if (Model.positionvariabale == 1) {
                            onmusicClickListener.onMusicClickListener(Model.positionalbumarray.get(getAdapterPosition()));
                            Model.namemateche = 0;
                        } else if (Model.namemateche == 1) {
                            onmusicClickListener.onMusicClickListener(namesposition.get(getAdapterPosition()));
                        } else {


                            onmusicClickListener.onMusicClickListener(Model.playlist.get(getAdapterPosition()));

                        }
                    }


                }
            });
        }

    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(context, v);
        popup.getMenuInflater().inflate(R.menu.song_menu, popup.getMenu());
        // Pause is shown only when the player is playing and the mapped row equals key_position
        // from "MyPref" (default 0). The mapping checks playlistmate == 1 before album mode. For
        // example, with album rows [4, 9], the menu on position 1 and key_position 9 while
        // playing, the title is Pause.
        if (Model.mp.isPlaying()) {
            SharedPreferences sh = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

            int key_position = sh.getInt("key_position", 0);
            // In playlist and album modes the tapped index is mapped to its cursor row before
            // comparing.
            if (Model.playlistmate == 1) {
                playingPosition = Model.playlist.get(popupPosition);

            } else if (Model.positionvariabale == 1) {
                playingPosition = Model.positionalbumarray.get(popupPosition);
            } else {
                playingPosition = popupPosition;
            }
            if (playingPosition == key_position) {
                if (Model.playlistmate == 1) {
                    cursor.moveToPosition(Model.playlist.get(popupPosition));
                    popup.getMenu().findItem(R.id.play).setTitle("Pause");
                } else if (Model.positionvariabale == 1) {
                    cursor.moveToPosition(Model.positionalbumarray.get(popupPosition));
                    Model.namemateche = 0;
                    popup.getMenu().findItem(R.id.play).setTitle("Pause");
                } else {
                    cursor.moveToPosition(popupPosition);
                    popup.getMenu().findItem(R.id.play).setTitle("Pause");
                }
            } else {
                if (key_position == playingPosition) {
                    popup.getMenu().findItem(R.id.play).setTitle("Pause");
                } else {
                    popup.getMenu().findItem(R.id.play).setTitle("Play");
                }
            }
        } else {
            popup.getMenu().findItem(R.id.play).setTitle("Play");
        }
        // playlistremovemate records which action the playlist item will take: 1 in playlist mode,
        // where the title reads as removal, and 0 otherwise. In album mode the title stays as
        // inflated from the menu resource.
        if (Model.playlistmate == 1) {
            cursor.moveToPosition(Model.playlist.get(popupPosition));
            Model.playlistremovemate = 1;
            popup.getMenu().findItem(R.id.addtoplaylist).setTitle("Remove to playlist");
        } else if (Model.positionvariabale == 1) {
            cursor.moveToPosition(Model.positionalbumarray.get(popupPosition));
            Model.namemateche = 0;
            Model.playlistremovemate = 0;
        } else {
            cursor.moveToPosition(popupPosition);
            Model.playlistremovemate = 0;
            popup.getMenu().findItem(R.id.addtoplaylist).setTitle("Add to playlist");
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {

                SharedPreferences sh;
                SharedPreferences.Editor ed;
                switch (item.getItemId()) {
                    case R.id.addtoplaylist:
                        // find is set when the tapped song's cursor row already appears among
                        // the stored cursor rows.
                        int find = 0;
                        // song is the tapped row's cursor row in album mode and the adapter
                        // position otherwise; the loop sets find when that row is already in
                        // Model.playlist.
                        int song = Model.positionvariabale == 1 ? Model.positionalbumarray.get(popupPosition) : popupPosition;
                        for (int i = 0; i < Model.playlist.size(); i++) {
                            if (song == (Model.playlist.get(i))) {
                                find = 1;
                            }
                        }
                        if (Model.playlistremovemate == 1) {
                            sh = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                            ed = sh.edit();
                            // popupPosition is an int, so ArrayList.remove(int) drops the entry at
                            // that index, not the entry equal to it. The list is then saved and
                            // the activity's navigation_cart item is reselected; context must be a
                            // MusicPlayer_Activity for the cast to work.
                            Model.playlist.remove(popupPosition);
                            // Store the playlist as a JSON string
                            ed.putString("list", new Gson().toJson(Model.playlist));
                            ed.apply();

                            ((MusicPlayer_Activity) context).navigation.setSelectedItemId(R.id.navigation_cart);
                        } else if (find == 0) {
                            sh = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                            ed = sh.edit();
                            if (Model.positionvariabale == 1)
                                Model.playlist.add(Model.positionalbumarray.get(popupPosition));
                            else
                                Model.playlist.add(popupPosition);
                            // Store the playlist as a JSON string
                            ed.putString("list", new Gson().toJson(Model.playlist));
                            ed.apply();
                        }
                        break;
                    case R.id.item3:
                        // Shares the file named by column 2 of Model.songCursor's current row as a
                        // content URI. The FileProvider authority must match one the app declares,
                        // and the read-permission flag lets the chosen app open the file.
                        Uri newFile = FileProvider.getUriForFile(context, "one.way.moonphotoeditor.provider", new File(Model.songCursor.getString(2)));
                        Intent shareintent = new Intent(Intent.ACTION_SEND);
                        shareintent.putExtra(Intent.EXTRA_STREAM,
                                newFile);
                        shareintent.setType("audio/*");
                        shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(shareintent, "Share audio File"));
                        break;
                    case R.id.play:
                        // Reports the same mapped cursor row that the Play/Pause title was
                        // computed from.
                        if (Model.playlistmate == 1) {
                            try {
                                onmusicClickListener.onMusicClickListener(Model.playlist.get(popupPosition));
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.getMessage();
                            }

                        } else if (Model.positionvariabale == 1) {
                            onmusicClickListener.onMusicClickListener(Model.positionalbumarray.get(popupPosition));
                            Model.namemateche = 0;
                        } else {
                            onmusicClickListener.onMusicClickListener(popupPosition);
                        }
                        break;
                    default:
                        // Unknown menu items return false, so the click is not treated as handled.
                        return false;


                }

                return true;
            }
        });

        popup.show();
    }


    public void setMusicClickListener(OnMusicClickListener onmusicClickListener) {
        this.onmusicClickListener = onmusicClickListener;
    }


    public interface OnMusicClickListener {
        void onMusicClickListener(int position);
    }
}
