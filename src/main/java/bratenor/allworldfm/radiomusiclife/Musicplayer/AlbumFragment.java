/*
 * Builds the album screen and its hand-off to the song list. On view creation it walks every row
 * of Model.songCursor, collects each album id once into Model.checkmate, and binds an AlbumAdapter
 * in a two-column vertical grid. A tap turns the adapter position back into an album id and
 * switches the shared Model flags to album mode. It then fills Model.positionalbumarray with that
 * album's cursor rows, and only after that swaps in Music_List_Fragment, so the next list reads a
 * complete album selection. All hand-off state lives in Model statics, not in fragment arguments.
 */
package bratenor.allworldfm.radiomusiclife.Musicplayer;

import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bratenor.allworldfm.radiomusiclife.R;

public class AlbumFragment extends Fragment {
    MusicPlayer_Activity activity;
    public int clickCount;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_album, container, false);
        RecyclerView list1=view.findViewById(R.id.list1);
        // Model.flag1 is 0 while the grid is shown and is set to 1 once an album has been picked
        // below.
        MusicPlayer_Activity.position1=1;
        Model.flag1=0;

        LinearLayout linear=view.findViewById(R.id.ll_ad_container);
        if (linear!=null)
        {
            linear.removeAllViews();
        }
        activity = (MusicPlayer_Activity) getActivity();
        // Back presses on this screen pop the whole fragment back stack through
        // BaseBackPressedListener.
        activity.setOnBackPressedListener(new BaseBackPressedListener(activity));

        list1.setLayoutManager(new GridLayoutManager(getContext(),2, LinearLayoutManager.VERTICAL,false));

        // Model.checkmate is not cleared here, so ids from an earlier pass stay, and the find
        // check keeps them from repeating. Ids keep first-seen order: rows with album ids 7, 3, 7
        // give [7, 3]. The moveToFirst for row 0 is followed by moveToPosition(0), which lands on
        // the same row.
        for (int i = 0; i < Model.songCursor.getCount(); i++) {
            if (i == 0 ) {
                Model.songCursor.moveToFirst();
            }
            Model.songCursor.moveToPosition(i);
            // The id column is read as a string and parsed, so a non-numeric value would throw
            // NumberFormatException.
            int album_id_mate = (Integer.valueOf(Model.songCursor.getString(Model.songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))));

            int find = 0;
            for (int k = 0; k < Model.checkmate.size(); k++) {
                if (album_id_mate == (Model.checkmate.get(k))) {
                    find = 1;
                }
            }
            if (find == 0) {
                Model.checkmate.add(Integer.valueOf(Model.songCursor.getString(Model.songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))));
            }
        }

        AlbumAdapter adapter=new AlbumAdapter(getContext(),Model.songCursor,Model.albumartData);
        list1.setAdapter(adapter);



        adapter.setAlbumClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClickListener(int positionmate) {
                // Every fifth tap resets the counter to zero and writes an assert-level log entry.
                clickCount++;

                if(clickCount==5){
                clickCount=0;
                    Log.println(Log.ASSERT,"add load----","123");


                }
                Log.println(Log.ASSERT,"Position", String.valueOf(positionmate));
                int album_id_mate = Model.checkmate.get(positionmate);
                Context context = getContext().getApplicationContext();
                Toast.makeText(context, "hii", Toast.LENGTH_LONG);
                // These three flags select album mode for the list that follows: ListAdapter
                // checks positionvariabale == 1 and then indexes through positionalbumarray.
                Model.positionmate = positionmate;
                Model.positionvariabale = 1;
                Model.playlistmate = 2;

                // The list is cleared first so only the chosen album's rows remain. Rows are added
                // in cursor order: album 7 found at rows 0 and 2 gives [0, 2].
                Model.positionalbumarray.clear();
                for (int i = 0; i < Model.songCursor.getCount(); i++) {
                    Model.songCursor.moveToPosition(i);
                    if (album_id_mate == (Integer.valueOf(Model.songCursor.getString(Model.songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))))) {
                        Model.positionalbumarray.add(i);
                    }
                }
                Model.flag1 = 1;

                Fragment fragment=new Music_List_Fragment();
                loadFragment(fragment);




            }
        });


        return view;
    }

    /**
     * Replaces whatever is in R.id.frame, without adding the transaction to the back stack.
     */
    public void loadFragment( Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        ft.commit();
    }
}
