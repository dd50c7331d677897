/*
 * Runs the main screen of a radio and music player: a drawer, a bottom tab bar that swaps
 * fragments in one container, and a sliding-up player panel with collapsed and expanded faces. The
 * panel plays no audio itself; it sends action intents to RadioPlayerService and redraws when
 * methods such as changePlayPause, changeSongName and setBuffer are called. State is shared
 * through static fields on Constant, chiefly item_radio, position, radio_type, is_playing and
 * metadata, so a selection must be stored there before playback or a redraw. onCreate builds
 * helpers, then initComponent wires the panel and syncs it with any running service. A sleep timer
 * lives in SharedPref and AlarmManager.
 */
package bratenor.allworldfm.radiomusiclife.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.Slide;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import bratenor.allworldfm.radiomusiclife.CheckInternet;
import bratenor.allworldfm.radiomusiclife.Musicplayer.Model;
import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.SplashLaunchActivity;
import bratenor.allworldfm.radiomusiclife.fragments.FragmentFavorite;
import bratenor.allworldfm.radiomusiclife.fragments.FragmentLatest;
import bratenor.allworldfm.radiomusiclife.fragments.FragmentRadio;
import bratenor.allworldfm.radiomusiclife.fragments.FragmentTabLayout;
import bratenor.allworldfm.radiomusiclife.models.ItemRadio;
import bratenor.allworldfm.radiomusiclife.services.RadioPlayerService;
import bratenor.allworldfm.radiomusiclife.tab.FragmentTabCategory;
import bratenor.allworldfm.radiomusiclife.tab.FragmentTabFavorite;
import bratenor.allworldfm.radiomusiclife.utils.AppBarLayoutBehavior;
import bratenor.allworldfm.radiomusiclife.utils.Constant;
import bratenor.allworldfm.radiomusiclife.utils.DatabaseHandler;
import bratenor.allworldfm.radiomusiclife.utils.SharedPref;
import bratenor.allworldfm.radiomusiclife.utils.SleepTimeReceiver;
import bratenor.allworldfm.radiomusiclife.utils.StatusBarView;
import bratenor.allworldfm.radiomusiclife.utils.Tools;

import id.solodroid.nativetemplateslibrary.TemplateView;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores selectedIndex; onCreate reads it back to
     * re-check that drawer menu item after the activity is recreated.
     */
    private static final String SELECTED_TAG = "selected_index";
    /**
     * Static, so it is shared by every instance of the activity; a fresh start resets it to 0, and
     * on recreation it is the index handed to getItem on the drawer menu.
     */
    private static int selectedIndex;

    final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;

    Tools tools;
    SharedPref sharedPref;
    private DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    NavigationView navigationView;
    private String TAG = "Mianactivity";
    private AdView adView;
    private InterstitialAd interstitialAd;
    FragmentManager fragmentManager;
    DatabaseHandler databaseHandler;
    StatusBarView statusBarView;
    View view;
    ImageView ivRadio, ivLike, ivLatest, ivNoAd;
    TextView tvRadio, tvLike, tvLatest, tvCoin, tvMore, tvNoAd;
    // slider and player variable
    SlidingUpPanelLayout slidingUpPanelLayout;
    View lyt_music_screen;
    RelativeLayout lyt_seek_bar, lyt_expand, lyt_collapse;
    ProgressBar progressBar, progressBarCollapse;
    LinearLayout lyt_collapse_color, lyt_player_expand, lyt_play_collapse;
    ImageButton img_timer, img_share, img_favorite, img_collapse, img_next_expand, img_next,
            img_play, img_previous, img_previous_expand, img_volume;
    RoundedImageView img_player;
    TextView txt_duration, txt_total_duration, txt_song, txt_name, txt_song_expand, txt_radio_music_song, txt_radio_expand;
    EqualizerView equalizerView;
    SeekBar seek_bar_song;
    FloatingActionButton fab_play_expand;
    ImageView img_radio, img_music_background;
    int counter = 1;

    /**
     * Carries the sleep-timer countdown posted by updateTimer. The dismiss listener in
     * openTimeDialog and onDestroy both clear every callback on it, so other work posted here
     * would be dropped with them.
     */
    Handler handler = new Handler();
    /**
     * Stays 0 unless the launching intent carries an "nid" extra; pushNotificationHandler opens a
     * link only while it is 0.
     */
    long notificationId = 0;

    /**
     * isExpand records which end the panel was at when a drag began, so onPanelSlide knows which
     * face must be made visible again.
     */
    Boolean isCancelled = false, isExpand = false;
    /**
     * Link taken from the "external_link" extra; both the empty string and "no_url" mean there is
     * nothing to open.
     */
    String page_url = "";

    private static final String COLLAPSING_TOOLBAR_FRAGMENT_TAG = "";
    private static final int COLLAPSING_TOOLBAR = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The banner is loaded only when a network is available; otherwise its container is set to
        // GONE so it takes no space on screen.
        if (CheckInternet.isNetworkAvailable(this)) {
            SplashLaunchActivity.AdMobBanner(this, findViewById(R.id.btm10));
        } else {
            findViewById(R.id.btm10).setVisibility(View.GONE);
        }
        // pause the music player if it is playing
        try {
            // Any exception thrown while checking or pausing this player is printed and ignored,
            // so startup carries on either way.
            if (Model.mp.isPlaying()) {
                Model.mp.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attaches the custom AppBarLayoutBehavior to the tab app bar; the cast holds only while
        // that view sits directly inside a CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                findViewById(R.id.tab_appbar_layout).getLayoutParams();
        params.setBehavior(new AppBarLayoutBehavior());

        // Read by seekBarUpdate, which stops drawing progress once onDestroy sets this back to
        // false.
        Constant.is_app_open = true;

        databaseHandler = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        sharedPref.setCheckSleepTime();
        tools = new Tools(this);
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        ivRadio = findViewById(R.id.ivRadio);
        ivLike = findViewById(R.id.ivLike);
        ivLatest = findViewById(R.id.ivLatest);


        findViewById(R.id.llRadio).setOnClickListener(this);
        findViewById(R.id.llLike).setOnClickListener(this);
        findViewById(R.id.llLatest).setOnClickListener(this);
        LinearLayout linearLayout_drawer_header_info = navigationView.getHeaderView(0).findViewById(R.id.lyt_drawer_header_info);
        linearLayout_drawer_header_info.setVisibility(View.VISIBLE);
        drawerLayout = findViewById(R.id.drawer_layout);
        // On recreation the saved drawer item is checked again and the restored fragments stay;
        // initComponent runs either way, pushNotificationHandler only on a fresh start.
        if (savedInstanceState != null) {
            navigationView.getMenu().getItem(savedInstanceState.getInt(SELECTED_TAG)).setChecked(true);
        } else {
            selectedIndex = 0;
            // The add and the replace below both target fragment_container. replace removes every
            // fragment already in that container first, so FragmentTabCategory is the one left on
            // screen.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new FragmentTabLayout(), COLLAPSING_TOOLBAR_FRAGMENT_TAG)
                    .commit();
            FragmentTabCategory fragmentTabCategory = new FragmentTabCategory();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragmentTabCategory, "").commit();
        }
        statusBarView = findViewById(R.id.statusBar);
        // initComponent uses tools, sharedPref and databaseHandler, so it has to stay after they
        // are created above.
        initComponent();
        if (savedInstanceState == null) {
            pushNotificationHandler();
        }
    }


    /**
     * Reads the notification extras from the launching intent, then 100 ms later on the main
     * thread opens page_url with an ACTION_VIEW intent only if isCancelled is false,
     * notificationId is still 0 and page_url is neither empty nor "no_url". With no "nid" extra
     * page_url stays empty and the runnable only logs.
     */
    public void pushNotificationHandler() {
        if (getIntent().hasExtra("nid")) {
            notificationId = getIntent().getLongExtra("nid", 0);
            page_url = getIntent().getStringExtra("external_link");
        }
        // A fresh Handler is used rather than the handler field, so closing the sleep-timer
        // dialog, which clears that field's callbacks, cannot cancel this check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled && notificationId == 0) {
                    if (!page_url.equals("") && !page_url.equals("no_url")) {
                        // trim strips surrounding whitespace before parsing, so a link sent with a
                        // trailing space or newline still forms a usable Uri.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page_url.trim())));
                    } else {
                        Log.d("NOTIF", "do nothing");
                    }
                }
            }
        }, 100);
    }

    // ======================================radio fromhere======================================//

    public void initComponent() {
        // Finds each player-panel view, then calls setIfPlaying once fields such as txt_name,
        // lyt_seek_bar and img_play are set, since changePlayPause writes to them. After that it
        // installs the seek, click and slide listeners and finally asks for permissions.
        fragmentManager = getSupportFragmentManager();
        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        lyt_music_screen = findViewById(R.id.layout_music_player);
        img_music_background = findViewById(R.id.img_music_background);

        equalizerView = findViewById(R.id.equalizer_view);

        progressBar = findViewById(R.id.progress_bar);
        progressBarCollapse = findViewById(R.id.progress_bar_collapse);

        seek_bar_song = findViewById(R.id.seek_bar_song);
        img_share = findViewById(R.id.img_share);
        img_timer = findViewById(R.id.img_timer);

        img_player = findViewById(R.id.img_cover_small);

        img_previous = findViewById(R.id.img_player_previous);
        img_previous_expand = findViewById(R.id.img_previous_expand);
        img_next = findViewById(R.id.img_player_next);
        img_next_expand = findViewById(R.id.img_next_expand);
        img_play = findViewById(R.id.img_player_play);
        img_favorite = findViewById(R.id.img_favorite);
        img_volume = findViewById(R.id.img_volume);

        img_collapse = findViewById(R.id.img_collapse);
        txt_name = findViewById(R.id.txt_radio_name);
        txt_song = findViewById(R.id.txt_metadata);

        fab_play_expand = findViewById(R.id.fab_play);
        img_radio = findViewById(R.id.img_cover_large);
        txt_radio_expand = findViewById(R.id.txt_radio_name_expand);
        txt_radio_music_song = findViewById(R.id.txt_radio_music_expand);
        txt_song_expand = findViewById(R.id.txt_metadata_expand);
        txt_duration = findViewById(R.id.txt_song_duration);
        txt_total_duration = findViewById(R.id.txt_total_duration);
        lyt_player_expand = findViewById(R.id.lyt_player_expand);
        lyt_play_collapse = findViewById(R.id.lyt_play_collapse);
        lyt_seek_bar = findViewById(R.id.lyt_song_seek_bar);
        lyt_collapse = findViewById(R.id.lyt_collapse);
        lyt_collapse_color = findViewById(R.id.lyt_collapse_color);
        lyt_expand = findViewById(R.id.ll_expand);
        // The expanded face starts fully transparent; onPanelSlide raises its alpha as the panel
        // opens.
        lyt_expand.setAlpha(0);
        // Offline, both faces show the app name and a no-connection message and the seek bar is
        // hidden. The app name in txt_name is exactly what the play buttons treat as no station
        // chosen.
        if (!tools.isNetworkAvailable()) {
            txt_name.setText(getResources().getString(R.string.app_name));
            txt_radio_expand.setText(getResources().getString(R.string.app_name));
            txt_song.setText(getResources().getString(R.string.internet_not_connected));
            txt_song_expand.setText(getResources().getString(R.string.internet_not_connected));
            lyt_seek_bar.setVisibility(View.GONE);
        }
        setIfPlaying();


        seek_bar_song.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger is lifted, not on each progress change. The bar's
                // progress is turned into a player position by Tools.getSeekFromPercentage against
                // the total length parsed from the current item's duration text; any exception,
                // such as from an empty station list, is printed and ignored.
                try {
                    // forward or backward to certain seconds
                    Constant.simpleExoPlayer.seekTo((int) Tools.getSeekFromPercentage(seekBar.getProgress(),
                            Tools.calculateTime(Constant.item_radio.get(Constant.position).getDuration())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lyt_collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });

        lyt_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.llLatest: {
                        ivLatest.setImageResource(R.drawable.ic_tab_latest_selected);
                        ivRadio.setImageResource(R.drawable.ic_tab_radio);
                        ivLike.setImageResource(R.drawable.ic_tab_like);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentLatest(), "").commit();
                        break;
                    }
                    case R.id.llLike: {
                        ivLike.setImageResource(R.drawable.ic_tab_like_selected);
                        ivRadio.setImageResource(R.drawable.ic_tab_radio);
                        ivLatest.setImageResource(R.drawable.ic_tab_latest);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentTabFavorite(), "").commit();
                        break;
                    }
                    case R.id.llRadio: {
                        ivRadio.setImageResource(R.drawable.ic_tab_radio_selected);
                        ivLike.setImageResource(R.drawable.ic_tab_like);
                        ivLatest.setImageResource(R.drawable.ic_tab_latest);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentTabCategory(), "").commit();
                        break;
                    }
                }
            }
        });

        // Only lyt_collapse starts a drag, so touches on the expanded face reach its own buttons
        // instead of moving the panel; shadow height 0 removes the panel's edge shadow.
        slidingUpPanelLayout.setDragView(lyt_collapse);
        slidingUpPanelLayout.setShadowHeight(0);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float offset) {
                // offset runs from 0 when collapsed to 1 when expanded. At either end one face is
                // hidden; in between both faces crossfade, e.g. offset 0.3 gives the expanded face
                // alpha 0.3 and the collapsed bar alpha 0.7.
                if (offset == 0) {
                    isExpand = false;
                    lyt_expand.setVisibility(View.GONE);
                } else if (offset <= 0 || offset >= 1.0f) {
                    isExpand = true;
                    lyt_collapse.setVisibility(View.GONE);
                } else {
                    // A drag that starts expanded must show the collapsed bar again, which was
                    // hidden at offset 1; a drag from collapsed must show the expanded face, which
                    // was hidden at offset 0.
                    if (isExpand) {
                        lyt_collapse.setVisibility(View.VISIBLE);
                        lyt_expand.setAlpha(offset);
                        lyt_collapse.setAlpha(1 - offset);
                    } else {
                        lyt_expand.setVisibility(View.VISIBLE);
                        lyt_expand.setAlpha(offset);
                        lyt_collapse.setAlpha(1 - offset);
                    }
                }
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    Log.d("INFO", "Do nothing");
                }
            }
        });
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three checks in order: no network shows a toast, a txt_name still equal to the
                // app name means no station has been shown yet, and only otherwise clickPlay runs
                // with the stored Constant.position and radio_type, starting or toggling playback.
                if (!tools.isNetworkAvailable()) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
                } else if (txt_name.getText().equals(getString(R.string.app_name))) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.no_radio_selected), Toast.LENGTH_SHORT).show();
                } else {
                    clickPlay(Constant.position, Constant.radio_type);
                }
            }
        });

        fab_play_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same checks as img_play, so the collapsed and expanded play buttons behave
                // alike.
                if (!tools.isNetworkAvailable()) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
                } else if (txt_name.getText().equals(getString(R.string.app_name))) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.no_radio_selected), Toast.LENGTH_SHORT).show();
                } else {
                    clickPlay(Constant.position, Constant.radio_type);
                }
            }
        });

        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next and previous in both faces send the same service action through
                // togglePlayPosition; true means next, false means previous.
                togglePlayPosition(true);
            }
        });

        img_next_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPosition(true);
            }
        });

        img_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPosition(false);
            }
        });

        img_previous_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPosition(false);
            }
        });

        img_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the timer shows the live countdown when a sleep time is stored as on,
                // otherwise the picker that sets one.
                if (sharedPref.getIsSleepTimeOn()) {
                    openTimeDialog();
                } else {
                    openTimeSelectDialog();
                }
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty station list means nothing to share, so the tap does nothing. The text
                // joins the current station name with the app's store page built from this package
                // name.
                if (Constant.item_radio.size() > 0) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody =
                            getString(R.string.share_radio_text) + " - " + Constant.item_radio.get(Constant.position).getRadio_name()
                                    + "\n" + getString(R.string.app_name) + " - http://play.google.com/store/apps/details?id=" + getPackageName();
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(sharingIntent);
                }
            }
        });

        img_collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        img_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeVolume();
            }
        });

        img_favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Acts only while online. getFavRow for the current station id decides the action:
                // an empty result stores the station's id, name, image, url and category and shows
                // the filled star; otherwise, if the first row's id matches, the row is removed
                // and the outline star shown.
                if (tools.isNetworkAvailable()) {
                    List<ItemRadio> data = databaseHandler.getFavRow(Constant.item_radio.get(Constant.position).getRadio_id());
                    if (data.size() == 0) {
                        databaseHandler.AddtoFavorite(new ItemRadio(Constant.item_radio.get(Constant.position).getRadio_id(),
                                Constant.item_radio.get(Constant.position).getRadio_name(),
                                Constant.item_radio.get(Constant.position).getRadio_image(),
                                Constant.item_radio.get(Constant.position).getRadio_url(),
                                Constant.item_radio.get(Constant.position).getCategory_name()));
                        Toast.makeText(MainActivity.this.getApplicationContext(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                        img_favorite.setImageDrawable(ContextCompat.getDrawable(MainActivity.this,
                                R.drawable.ic_star_white));
                    } else {
                        if (data.get(0).getRadio_id().equals(Constant.item_radio.get(Constant.position).getRadio_id())) {
                            databaseHandler.RemoveFav(new ItemRadio(Constant.item_radio.get(Constant.position).getRadio_id()));
                            Toast.makeText(MainActivity.this.getApplicationContext(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                            img_favorite.setImageDrawable(ContextCompat.getDrawable(MainActivity.this,
                                    R.drawable.ic_star_outline));
                        }
                    }
                }
            }
        });

        checkPermission();
    }

    // nvigation
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the drawer index is stored here; the FragmentManager saves and restores the
        // fragments themselves through super.onSaveInstanceState.
        outState.putInt(SELECTED_TAG, selectedIndex);
    }


    @SuppressLint("WrongConstant")
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Returns true for the four handled drawer items so the selection counts as consumed,
        // false for any other. The recent item commits with commitAllowingStateLoss, so the
        // replace still runs after state was saved, though that change is then not kept in the
        // saved state.
        switch (menuItem.getItemId()) {
            case R.id.drawer_recent: {
                FragmentTabCategory fragmentTabCategory = new FragmentTabCategory();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragmentTabCategory, "").commitAllowingStateLoss();
                drawerLayout.closeDrawer(Gravity.START);
                return true;
            }

            case R.id.drawer_favorite: {
                // The favorites fragment is built only when its item was not already checked, so
                // picking it a second time does not reload it; the drawer still closes either way.
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    FragmentFavorite frag = new FragmentFavorite();
                    frag.setEnterTransition(new Slide(Gravity.END));
                    frag.setExitTransition(new Slide(Gravity.START));
                    loadFrag(frag, fragmentManager);
                }
                drawerLayout.closeDrawer(Gravity.START);
                hideKeyboard();
                return true;
            }

            case R.id.drawer_rate: {
                final String appPackageName = this.getPackageName();
                try {
                    // Tries the store app's market: scheme first; if no app handles it,
                    // ActivityNotFoundException leads to the same package's web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                hideKeyboard();
                return true;
            }

            case R.id.drawer_more: {
                // Opens the developer listing for the id held in SplashLaunchActivity.MoreApps.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=" + SplashLaunchActivity.MoreApps)));
                hideKeyboard();
                return true;
            }


            default:
                return false;
        }
    }

    /**
     * Ties the drawer toggle to a toolbar supplied by the caller and listens for drawer slides;
     * syncState sets the toolbar icon to match whether the drawer is already open. The two
     * overrides only call through to the base class.
     */
    public void setupNavigationDrawer(Toolbar toolbar) {
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Clears the back stack, then replaces the container with f1 using the open transition.
     * popBackStack is asynchronous, so the count read in the loop does not drop while it runs; one
     * pop is queued per entry, e.g. two entries queue two pops ahead of the replace.
     */
    public void loadFrag(Fragment f1, FragmentManager fm) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.fragment_container, f1);
        ft.commit();
    }

    /**
     * Does nothing with an empty station list. When no service instance exists yet it creates one
     * seeded with the current item, so the NEXT or PREVIOUS action has a station to start from.
     */
    private void togglePlayPosition(Boolean play_event) {
        if (Constant.item_radio.size() > 0) {
            if (RadioPlayerService.getInstance() == null) {
                RadioPlayerService.createInstance().initialize(this, Constant.item_radio.get(Constant.position));
            }
            Intent intent = new Intent(this, RadioPlayerService.class);
            if (play_event) {
                intent.setAction("com.allradio.radiofm.action.NEXT");
            } else {
                intent.setAction("com.allradio.radiofm.action.PREVIOUS");
            }
            startService(intent);
        }
    }

    /**
     * Stores the choice in Constant first, because the service and the redraw methods read it
     * there. The action depends on the service: no instance, or no station playing, means
     * initialize with itemRadio and send PLAY; a different station id means initialize, PLAY and
     * expand the panel; the same id means TOGGLE_PLAYPAUSE. A position outside item_radio throws
     * from get.
     */
    public void clickPlay(int position, Boolean is_radio) {
        Constant.radio_type = is_radio;
        Constant.position = position;
        Log.e(TAG, "clickPlay: " + Constant.radio_type + "==>" + Constant.position);
        ItemRadio itemRadio = Constant.item_radio.get(Constant.position);

        Intent intent = new Intent(this, RadioPlayerService.class);
        if (RadioPlayerService.getInstance() == null) {
            //creates service instance with new item
            RadioPlayerService.createInstance().initialize(this, itemRadio);
            intent.setAction("com.allradio.radiofm.action.PLAY");
        } else if (RadioPlayerService.getInstance().getPlayingRadioStation() == null) {
            RadioPlayerService.getInstance().initialize(this, itemRadio);
            intent.setAction("com.allradio.radiofm.action.PLAY");
        } else if (!itemRadio.getRadio_id().equals(RadioPlayerService.getInstance().getPlayingRadioStation().getRadio_id())) {
            RadioPlayerService.getInstance().initialize(this, itemRadio);
            intent.setAction("com.allradio.radiofm.action.PLAY");
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else {
            intent.setAction("com.allradio.radiofm.action.TOGGLE_PLAYPAUSE");
        }

        // startService delivers the action to the service's onStartCommand whether or not the
        // service is already running.
        startService(intent);
    }

    /**
     * Constant.is_playing is set first because changeText reads it to choose between song title
     * and category. Playing redraws from the station the service reports and animates the
     * equalizer, but only if that station is not null. Paused redraws from item_radio at
     * Constant.position when the list is not empty, and always shows the play icons and stops the
     * equalizer.
     */
    public void changePlayPause(Boolean play) {

        Constant.is_playing = play;
        if (Constant.is_playing) {
            ItemRadio currentSelectedItem = RadioPlayerService.getInstance().getPlayingRadioStation();
            if (currentSelectedItem != null) {
                changeText(currentSelectedItem);
                changeFav(currentSelectedItem);

                img_play.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause_white));
                fab_play_expand.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause_white));

                equalizerView.animateBars();
            }
        } else {
            if (Constant.item_radio.size() > 0) {
                changeText(Constant.item_radio.get(Constant.position));
                changeFav(Constant.item_radio.get(Constant.position));
            }
            img_play.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_arrow_white));
            fab_play_expand.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_arrow_white));

            equalizerView.stopBars();
        }
    }

    public void changeFav(ItemRadio itemRadio) {
        checkFav(itemRadio.getRadio_id());
    }

    /**
     * Picks the filled or outline star from whether the database already holds this station id;
     * changeFav passes the id through unchanged.
     */
    public void checkFav(String id) {
        if (databaseHandler.checkFav(id)) {
            img_favorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_white));
        } else {
            img_favorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_outline));
        }
    }

    public void changeText(ItemRadio itemRadio) {
        // Constant.radio_type true means a live stream: the song lines show Constant.metadata, the
        // sleep timer is offered, the seek bar hidden and the radio list adapter refreshed if one
        // exists. False means a track with a length: the total duration is shown, the song lines
        // are cleared, the timer hidden and the seek bar shown.
        if (Constant.radio_type) {
            changeSongName(Constant.metadata);
            txt_song_expand.setVisibility(View.VISIBLE);
            img_timer.setVisibility(View.VISIBLE);
            lyt_seek_bar.setVisibility(View.GONE);

            if (FragmentRadio.adapterRadio != null) {
                FragmentRadio.adapterRadio.notifyDataSetChanged();
            }
        } else {
            txt_total_duration.setText(itemRadio.getDuration());
            txt_radio_music_song.setText("");
            txt_song.setText("");
            txt_song_expand.setText(itemRadio.getRadio_name());
            txt_song_expand.setVisibility(View.INVISIBLE);
            img_timer.setVisibility(View.GONE);
            lyt_seek_bar.setVisibility(View.VISIBLE);
        }
        txt_name.setText(itemRadio.getRadio_name());

        txt_radio_expand.setText(itemRadio.getRadio_name());
        // While paused the subtitle shows the category name, overwriting the metadata or blanks
        // set above.
        if (!Constant.is_playing) {
            txt_song.setText(itemRadio.getCategory_name());
            txt_song_expand.setText(itemRadio.getCategory_name());
        }

        // The same image URL is loaded three times: blurred for the panel background, with 8 dp
        // rounded corners for the large cover, and resized and center-cropped to the row size for
        // the small cover; each shows the artwork placeholder until loaded.
        Transformation roundedTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(8)
                .oval(false)
                .build();
        // BlurTransformation gets radius 25 and sampling 1, so the image is blurred at full size
        // rather than scaled down first.
        Picasso.get()
                .load(Constant.SERVER_URL + "/radioworld/upload/" + itemRadio.getRadio_image())
                .transform(new BlurTransformation(this, 25, 1))
                .placeholder(R.drawable.ic_artwork)
                .into(img_music_background);
        Picasso.get()
                .load(Constant.SERVER_URL + "/radioworld/upload/" + itemRadio.getRadio_image())
                .placeholder(R.drawable.ic_artwork)
                .transform(roundedTransformation)
                .into(img_radio);

        Picasso.get()
                .load(Constant.SERVER_URL + "/radioworld/upload/" + itemRadio.getRadio_image())
                .placeholder(R.drawable.ic_artwork)
                .resizeDimen(R.dimen.img_row_radio, R.dimen.img_row_radio)
                .centerCrop()
                .into(img_player);
    }

    /**
     * Keeps Constant.metadata in step with both song labels, so a later changeText for a live
     * stream shows the same title.
     */
    public void changeSongName(String song_name) {
        Constant.metadata = song_name;
        txt_song.setText(song_name);
        txt_song_expand.setText(song_name);
    }

    /**
     * With a running service instance, initNewContext hands it this activity before the panel is
     * synced to its playing state and seek updates restart; without one, the panel is drawn
     * paused.
     */
    public void setIfPlaying() {
        if (RadioPlayerService.getInstance() != null) {
            RadioPlayerService.initNewContext(this);
            changePlayPause(RadioPlayerService.getInstance().isPlaying());
            seekBarUpdate();
        } else {
            changePlayPause(false);
        }
    }

    public void checkPermission() {
        // Asks for both permissions together, with request code 1, when either is missing; runtime
        // requests exist only from Android M, so older versions skip the request.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
        }
    }

    /**
     * Separate from handler, so closing the sleep dialog, which clears handler, does not stop the
     * progress ticks.
     */
    private Handler seekHandler = new Handler();

    /**
     * Draws only for tracks, not live streams, and only while Constant.is_app_open. Sets progress
     * from the player position against the parsed total, the elapsed time text, and the buffered
     * percentage as secondary progress. While the service reports playing it drops any queued tick
     * before posting one 1000 ms ahead, so at most one is pending; when playback stops the chain
     * ends until setIfPlaying calls this again.
     */
    public void seekBarUpdate() {
        try {

            if (!Constant.radio_type) {
                if (Constant.is_app_open){
                    seek_bar_song.setProgress(
                            Tools.getProgressPercentage(
                                    Constant.simpleExoPlayer.getCurrentPosition(),
                                    Tools.calculateTime(Constant.item_radio.get(Constant.position).getDuration())
                            )
                    );
                    txt_duration.setText(Tools.milliSecondsToTimer(Constant.simpleExoPlayer.getCurrentPosition()));
                    Log.e("duration", String.valueOf(Tools.milliSecondsToTimer(Constant.simpleExoPlayer.getCurrentPosition())));
                    seek_bar_song.setSecondaryProgress(Constant.simpleExoPlayer.getBufferedPercentage());

                    if (RadioPlayerService.getInstance().isPlaying()) {
                        seekHandler.removeCallbacks(run);
                        seekHandler.postDelayed(run, 1000);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A single Runnable instance, so removeCallbacks(run) in seekBarUpdate finds and drops the
     * previously queued tick.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            try {
                seekBarUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setBuffer(Boolean isBuffering) {
        // While buffering, spinners take the place of the control rows in both faces. INVISIBLE
        // rather than GONE keeps each row's space, so the layout does not shift when buffering
        // ends.
        if (isBuffering) {
            progressBar.setVisibility(View.VISIBLE);
            lyt_player_expand.setVisibility(View.INVISIBLE);
            progressBarCollapse.setVisibility(View.VISIBLE);
            lyt_play_collapse.setVisibility(View.INVISIBLE);

        } else {
            progressBar.setVisibility(View.INVISIBLE);
            lyt_player_expand.setVisibility(View.VISIBLE);
            progressBarCollapse.setVisibility(View.INVISIBLE);
            lyt_play_collapse.setVisibility(View.VISIBLE);
        }
    }

    public void changeVolume() {
        // Builds a fresh popup on each call with a vertical bar over the music stream, ranging
        // from 0 to the stream's maximum and starting at its current volume.
        RelativePopupWindow popupWindow = new RelativePopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.lyt_volume, null);
        ImageView img_volume_max = layout.findViewById(R.id.img_volume_max);
        ImageView img_volume_min = layout.findViewById(R.id.img_volume_min);
        img_volume_max.setColorFilter(Color.BLACK);
        img_volume_min.setColorFilter(Color.BLACK);

        VerticalSeekBar seekBar = layout.findViewById(R.id.seek_bar_volume);
        seekBar.getThumb().setColorFilter(sharedPref.getFirstColor(), PorterDuff.Mode.SRC_IN);
        seekBar.getProgressDrawable().setColorFilter(sharedPref.getSecondColor(), PorterDuff.Mode.SRC_IN);

        final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekBar.setMax(maxVolume);
        int currentVolume = audioManager.getStreamVolume(
                AudioManager.STREAM_MUSIC);
        seekBar.setProgress(currentVolume);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each progress change, not only the final one, is written straight to the stream;
                // flags 0 means the system volume panel is not shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Focusable with a background drawable set, so a touch outside the popup closes it; the
        // transparent color keeps that background from showing.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(layout);
        popupWindow.showOnAnchor(img_volume, 1, 0);
    }

    public void openTimeSelectDialog() {
        // Lets the user pick 1 to 120 minutes, then schedules SleepTimeReceiver at now plus that
        // span. Minutes are written as an HH:MM string for tools.convertToMilliSeconds, e.g. 75
        // gives hours 1 and minutes 15, padded to "01:15"; 120 gives "02:00".
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.sleep_time));
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.lyt_dialog_select_time, null);
        dialog.setView(view);
        TextView textView = view.findViewById(R.id.txt_minutes);
        textView.setText(String.format("%s %s", String.valueOf(1), getString(R.string.min)));
        final FrameLayout frameLayout = view.findViewById(R.id.frameLayout);

        // Built in code and added to frameLayout, so its thumb, indicator and track take the theme
        // colors stored in SharedPref.
        IndicatorSeekBar indicatorSeekBar = IndicatorSeekBar.with(this)
                .min(1)
                .max(120)
                .progress(1)
                .thumbColor(sharedPref.getSecondColor())
                .indicatorColor(sharedPref.getFirstColor())
                .trackProgressColor(sharedPref.getFirstColor())
                .build();

        indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                textView.setText(String.format("%s %s", seekParams.progress, getString(R.string.min)));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }
        });


        frameLayout.addView(indicatorSeekBar);

        dialog.setPositiveButton(getString(R.string.set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                String hours = String.valueOf(indicatorSeekBar.getProgress() / 60);
                String mins = String.valueOf(indicatorSeekBar.getProgress() % 60);
                if (hours.length() == 1) {
                    hours = "0" + hours;
                }
                if (mins.length() == 1) {
                    mins = "0" + mins;
                }
                String time = hours + ":" + mins;
                long sleepEndtime = tools.convertToMilliSeconds(time) + System.currentTimeMillis();
                Random generator = new Random();
                // The random request code, 0 to 99, is saved with the end time so openTimeDialog
                // can rebuild a matching PendingIntent to cancel the alarm.
                int pendingId = generator.nextInt(100);
                sharedPref.setSleepTime(true, sleepEndtime, pendingId);
                Intent intent = new Intent(MainActivity.this, SleepTimeReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), pendingId, intent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // setExact is used from KITKAT on, where set may be deferred and batched by the
                // system; before KITKAT, set already fires at the given time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, sleepEndtime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, sleepEndtime, pendingIntent);
                }
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    public void openTimeDialog() {
        // Shows the live time left with Stop and Cancel buttons. Stop rebuilds the broadcast
        // PendingIntent from the same receiver intent and the saved request code so it matches the
        // scheduled one, cancels it and the alarm, then stores the timer as off with zero time and
        // id.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.sleep_time));
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.lyt_dialog_time, null);
        dialog.setView(view);
        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        dialog.setPositiveButton(getString(R.string.stop), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(MainActivity.this, SleepTimeReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, sharedPref.getSleepID(), intent, PendingIntent.FLAG_ONE_SHOT);
                pendingIntent.cancel();
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                sharedPref.setSleepTime(false, 0, 0);
            }
        });
        TextView txt_continue_player_time = view.findViewById(R.id.txt_time);
        updateTimer(txt_continue_player_time, sharedPref.getSleepTime());
        // Closing the dialog ends its countdown; the next dialog starts its own.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Removing every callback ends the updateTimer chain, which would otherwise keep
                // posting each second after the dialog closed.
                handler.removeCallbacksAndMessages(null);
            }
        });
        dialog.show();
    }

    /**
     * Shows the time left until the stored sleep end time as HH:MM:SS and re-posts itself every
     * second while the sleep timer preference stays on and its dialog is open. Once the time left
     * is zero or less it stops and leaves the last text shown.
     */
    private void updateTimer(TextView textView, long time) {

        final long timeLeftInMilliseconds = time - System.currentTimeMillis();

        // Example: 3,725,000 ms left is 1 hour; 3725 s mod 60 gives 5 s and 62 min mod 60 gives 2
        // min, so the text reads 01:02:05.
        long hours = TimeUnit.MILLISECONDS.toHours(timeLeftInMilliseconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeLeftInMilliseconds) % TimeUnit.HOURS.toMinutes(1);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeLeftInMilliseconds) % TimeUnit.MINUTES.toSeconds(1);

        String timeLeftText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        if (timeLeftInMilliseconds > 0) {
            textView.setText(timeLeftText);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each tick rereads the stored end time, and stops as soon as the preference
                    // is off.
                    if (sharedPref.getIsSleepTimeOn()) {
                        updateTimer(textView, sharedPref.getSleepTime());
                    }
                }
            }, 1000);
        }
    }

    private void validate() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constant.SERVER_URL + "/radioworld4/services/api.php?get_package_name", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String pkg_name = response.getString("package_name");
                            if ("com.allradio.radiofm".equals(pkg_name)) {

                                Log.d("PACKAGE_NAME", "Package Name Validated : " + pkg_name);

                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                                alert.setTitle(getResources().getString(R.string.msg_oops));
                                alert.setMessage(getResources().getString(R.string.msg_validate));

                                alert.setPositiveButton(getResources().getString(R.string.option_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                alert.setCancelable(false);
                                alert.show();
                                Log.d("PACKAGE_NAME", "Package Name Refused");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("INFO", "Do Nothing");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("INFO", "Do Nothing");
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // Back closes layers in order: the drawer, then the expanded player, then one back stack
        // entry, and only then finishes the activity. Before popping, the title is set from the
        // tag of the fragment at index back-stack-count minus one in the manager's fragment list.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (slidingUpPanelLayout.getPanelState() ==
                SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (fragmentManager.getBackStackEntryCount() != 0) {
            getSupportActionBar().setTitle(fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 1).getTag());
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Quit finishes the activity and, when the service appears in the running-service list, sends
     * it the STOP action; Minimize goes to the home screen without finishing; Cancel only closes
     * the dialog.
     */
    public void exitDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setIcon(R.mipmap.ic_launcher);
        alertbox.setTitle(R.string.app_name);
        alertbox.setMessage(getResources().getString(R.string.message));
        alertbox.setPositiveButton(getResources().getString(R.string.dialog_option_quit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        finish();
                        if (isServiceRunning(RadioPlayerService.class)) {
                            Intent serviceIntent = new Intent(MainActivity.this, RadioPlayerService.class);
                            serviceIntent.setAction("com.allradio.radiofm.action.STOP");
                            startService(serviceIntent);
                            Log.d("RADIO_SERVICE", "Service Running");
                        } else {
                            Log.d("RADIO_SERVICE", "Service Not Running");
                        }
                    }

                });

        alertbox.setNegativeButton(getResources().getString(R.string.dialog_option_minimize),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        minimizeApp();
                    }
                });

        alertbox.setNeutralButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

        alertbox.show();

    }

    /**
     * Offers the same three choices as exitDialog using the custom_exit_dialog layout, but is not
     * cancelable, so back or an outside tap cannot close it; only a button can.
     */
    public void exitDialogWithNativeAd() {

        LayoutInflater inflater = LayoutInflater.from(this);
        final View alertExitNativeAdDialog = inflater.inflate(R.layout.custom_exit_dialog, null);
        TemplateView template = alertExitNativeAdDialog.findViewById(R.id.my_template);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertExitNativeAdDialog);

        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.dialog_option_quit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                        if (isServiceRunning(RadioPlayerService.class)) {
                            Intent serviceIntent = new Intent(MainActivity.this, RadioPlayerService.class);
                            serviceIntent.setAction("com.allradio.radiofm.action.STOP");
                            startService(serviceIntent);
                            Log.d("RADIO_SERVICE", "Service Running");
                        } else {
                            Log.d("RADIO_SERVICE", "Service Not Running");
                        }

                    }

                });

        builder.setNegativeButton(getResources().getString(R.string.dialog_option_minimize),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        minimizeApp();
                    }
                });

        builder.setNeutralButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Starts the home screen as a new task, so this activity moves to the background instead of
     * finishing.
     */
    public void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    public void onClick(View v) {
        // Each bottom tab marks its own icon selected and the other two plain, collapses an
        // expanded player so the new page is visible, then replaces the container with a new
        // fragment; a repeated tap on the same tab builds a new instance each time.
        switch (v.getId()) {
            case R.id.llLatest: {
                Log.e(TAG, "onClick: yesss");
                ivLatest.setImageResource(R.drawable.ic_tab_latest_selected);
                ivRadio.setImageResource(R.drawable.ic_tab_radio);
                ivLike.setImageResource(R.drawable.ic_tab_like);
                if (slidingUpPanelLayout.getPanelState() == (SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentLatest(), "").commit();
                break;
            }
            case R.id.llLike: {
                ivLike.setImageResource(R.drawable.ic_tab_like_selected);
                ivRadio.setImageResource(R.drawable.ic_tab_radio);
                ivLatest.setImageResource(R.drawable.ic_tab_latest);
                if (slidingUpPanelLayout.getPanelState() == (SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentTabFavorite(), "").commit();
                break;
            }
            case R.id.llRadio: {
                ivRadio.setImageResource(R.drawable.ic_tab_radio_selected);
                ivLike.setImageResource(R.drawable.ic_tab_like);
                ivLatest.setImageResource(R.drawable.ic_tab_latest);
                if (slidingUpPanelLayout.getPanelState() == (SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentTabCategory(), "").commit();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before teardown so a seekBarUpdate tick that is already queued stops touching
        // the views. stopService then ends playback along with the activity, unless the activity
        // is only being recreated for a configuration change.
        Constant.is_app_open = false;
        // Also drops a pending sleep-countdown tick, so it cannot update a dialog after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (!isChangingConfigurations()) {
            stopService(new Intent(this, RadioPlayerService.class));
        }
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        // Matches by full class name against the system's running-service list, returning false
        // when no entry matches; Integer.MAX_VALUE asks for the whole list.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void hideKeyboard() {
        try {
            // The soft input mode keeps the keyboard hidden on this window, and when a view holds
            // focus with a window token the keyboard is also hidden at once; any exception is
            // printed and ignored.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
