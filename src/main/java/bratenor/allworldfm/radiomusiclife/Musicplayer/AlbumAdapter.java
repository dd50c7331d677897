/*
 * Shows one grid cell per distinct album id held in Model.checkmate. Binding a cell scans
 * Model.songCursor from the start for that album's first row, labels the cell from that row, and
 * looks up the art URI in albumartData by the id's string form. A tap moves the constructor's
 * cursor to the adapter position and passes that position to the listener given to
 * setAlbumClickListener. The listener is called without a check, so it must be set before any cell
 * is tapped.
 */
package bratenor.allworldfm.radiomusiclife.Musicplayer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bratenor.allworldfm.radiomusiclife.R;

import java.util.HashMap;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
    Context context;
    Cursor cursor;
    /**
     * Keyed by album id as a decimal string; values are parsed as image URIs.
     */
    private HashMap<String, String> albumartData;
    public OnAlbumClickListener onAlbumClickListener;


    public AlbumAdapter(Context context, Cursor cursor,HashMap<String, String> albumartData){
        this.context=context;
        this.cursor=cursor;
        this.albumartData=albumartData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_album, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The adapter position indexes Model.checkmate: the labels come from the first row of that
        // album in Model.songCursor (column 5 is its album id), the art from the same album id.
        Model.songCursor.moveToPosition(-1);
        while (Model.songCursor.moveToNext() && Model.songCursor.getInt(5) != Model.checkmate.get(position));
        // A stored value counts only when it is non-null, non-empty and not the literal text
        // "null"; every other case, including an id with no entry, falls back to the bundled
        // drawable.
        if (albumartData.get(Model.checkmate.get(position).toString()) != null && !albumartData.get(Model.checkmate.get(position).toString()).equals("") && !albumartData.get(Model.checkmate.get(position).toString()).equals("null"))
            holder.img.setImageURI(Uri.parse(albumartData.get(Model.checkmate.get(position).toString()) + ""));
        else
            holder.img.setImageResource(R.drawable.music_player_iconnnn);

        // Both labels come from the row where the scan stopped, so they describe the first song of
        // that album in cursor order.
        holder.name2.setText(Model.songCursor.getString(4));
        holder.name3.setText(Model.songCursor.getString(3));


    }

    @Override
    public int getItemCount() {
        // There is one cell per entry, so a repeated id would show as a repeated cell;
        // AlbumFragment adds each id only once.
        return Model.checkmate.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name3,name2;

        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            name3 = itemView.findViewById(R.id.name3);
            name2=itemView.findViewById(R.id.name2);
            // The font is read from the assets each time a holder is created, which happens once
            // per recycled cell and not once per bind.
            Typeface custom_font4 = Typeface.createFromAsset(context.getAssets(), "JosefinSans-SemiBold.ttf");

            name2.setTypeface(custom_font4);
            name3.setTypeface(custom_font4);
            img=itemView.findViewById(R.id.album_art);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so it gives the cell's current
                    // position and not the one it had when the holder was built.
                    cursor.moveToPosition(getAdapterPosition());
                    onAlbumClickListener.onAlbumClickListener(getAdapterPosition());
                }
            });
        }

    }


    public void setAlbumClickListener(OnAlbumClickListener onAlbumClickListener) {
        this.onAlbumClickListener = onAlbumClickListener;
    }


    /**
     * The int passed is the adapter position, which AlbumFragment uses as an index into
     * Model.checkmate to get the album id.
     */
    public interface OnAlbumClickListener {
        void onAlbumClickListener(int position);
    }
}
