/*
 * Hosts a bottom-navigation screen whose four tabs each swap a new fragment into R.id.frame
 * through loadFragment, first clearing or setting Model.positionvariabale and Model.playlistmate.
 * On create it shows a banner ad only when the network check passes, and stores 0 under "A" in the
 * "MyPref" preferences. It then opens on the song list. The static fields position1 and backmate
 * are written by the list fragment, the tab handler and onBackPressed. onBackPressed reads them to
 * choose between leaving, returning to the song list, or reopening the album view.
 */
package bratenor.allworldfm.radiomusiclife.Musicplayer;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import bratenor.allworldfm.radiomusiclife.CheckInternet;
import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.SplashLaunchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class MusicPlayer_Activity extends AppCompatActivity {
    /**
     * Row of the songs cursor that stop_play last loaded. -3 matches no row, so a stop_play call
     * that follows it always loads a new source instead of toggling pause.
     */
    static int playingPosition=-3;
    private SharedPreferences pref;
    public TextView name;
    /**
     * Set to 0 by the list fragment, or to 1 when it is built while Model.flag1 is 1.
     * onBackPressed only allows leaving the activity when it is 0.
     */
    public static int position1;
    /**
     * 1 after the playlist tab is chosen, 0 after the song-list tab or after back returns to the
     * list. With 1, back goes to the list or albums instead of leaving.
     */
    public static int backmate;
    protected OnBackPressedListener onBackPressedListener;
    boolean doubleBackToExitPressedOnce=false;
    BottomNavigationView navigation ;

    @Override
    public void onCreate(Bundle savedStateInstance) {
        super.onCreate(savedStateInstance);
        setContentView(R.layout.activity_music_player);

        if (CheckInternet.isNetworkAvailable(MusicPlayer_Activity.this)) {
            SplashLaunchActivity.AdMobBanner(MusicPlayer_Activity.this, findViewById(R.id.btm10));
        } else {
            findViewById(R.id.btm10).setVisibility(View.GONE);
        }

        pref = getSharedPreferences("MyPref", MODE_PRIVATE);

        // Storing 0 under "A" makes the next song-list view copy row 0's details into the saved
        // song keys and set "A" back to 1. This happens once per activity creation.
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("A", 0);
        editor.apply();

        loadFragment(new Music_List_Fragment());

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        name = findViewById(R.id.toolbarname);
        name.setText("Music Player");

        Typeface myFont = Typeface.createFromAsset(getAssets(), "JosefinSans-Bold.ttf");
        name.setTypeface(myFont);

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.music_list:
                    backmate=0;
                    Model.positionvariabale=0;
                    Model.playlistmate=0;

                    loadFragment(new Music_List_Fragment());
                    return true;

                case R.id.playsongview:
                    Model.positionvariabale=0;
                    Model.playlistmate=0;

                    loadFragment(new PlayFragment());
                    return true;

                case R.id.navigation_cart:
                    Model.positionvariabale=0;
                    Model.playlistmate=1;

                    // playlistmate was set to 1 just above, so this test depends only on
                    // Model.playlist being non-null.
                    if(Model.playlist!=null && Model.playlistmate!=0){
                        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                        String restoredText = prefs.getString("list", null);
                        Log.d("stringapapap", restoredText);

                        if (restoredText != null || !(restoredText.equals("")) || !(restoredText.equals("null"))) {

                            // Turns the saved JSON, e.g. "[3,7]", into "3,7". The split and the
                            // tokenizer both cut at commas, so the loop runs twice and
                            // Model.playlist becomes [3, 7]. For "[]" the text becomes "" and the
                            // inner check skips parsing, leaving the list empty.
                            restoredText = restoredText.replace("[", "").replace("]", "");
                            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(restoredText.split(",")));
                            Model.playlist = new ArrayList<>();

                            if (restoredText != null && !restoredText.equals("") && !restoredText.equals("null")) {

                                StringTokenizer st = new StringTokenizer(restoredText, ",");
                                for (int i = 0; i < myList.size(); i++) {
                                    Model.playlist.add(Integer.parseInt(st.nextToken()));
                                }
                            }
                        }
                    }
                    loadFragment(new Music_List_Fragment());
                    backmate=1;
                    return true;

                case R.id.navigation_profile:
                    Model.playlistmate=0;
                    loadFragment(new AlbumFragment());
                    return true;
            }
            // Unknown item ids return false, so the tapped item is not shown as selected.
            return false;
        }
    };

    /**
     * No back-stack entry is added, so each call discards the previous fragment, and back is
     * decided in onBackPressed rather than by the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment);
        transaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 123 is handled here: a denied first result shows a toast. All other
        // codes go to the superclass.
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onBackPressed() {
        // With position1 and backmate both 0, back reselects the song-list tab, which runs the tab
        // handler and loads a new list. It then pops a back-stack entry if one exists, otherwise
        // finishes the activity. Every other combination stays in the activity: it shows
        // AlbumFragment when Model.flag1 is 1, or else the song list.
        if (position1 == 0) {

            if(backmate==0){
                navigation.setSelectedItemId(R.id.music_list);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else if (!doubleBackToExitPressedOnce) {
                    finish();
                } else {
                    super.onBackPressed();
                }


            }
            else{
                if (Model.flag1 == 1) {
                    loadFragment(new AlbumFragment());
                } else {
                    navigation.setSelectedItemId(R.id.music_list);
                    loadFragment(new Music_List_Fragment());
                    backmate=0;
                }
            }

        } else {
            if (Model.flag1 == 1) {
                loadFragment(new AlbumFragment());
            } else {
                navigation.setSelectedItemId(R.id.music_list);
                loadFragment(new Music_List_Fragment());
            }
        }
    }
}
