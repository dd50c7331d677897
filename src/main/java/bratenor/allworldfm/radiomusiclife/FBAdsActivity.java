/*
 * Home menu screen that fills its native and banner ad slots through static helpers in
 * SplashLaunchActivity when a network is available, and otherwise hides those slots, showing a
 * static image only in the native slot. Two buttons open the radio screen and the music player. If
 * the interstitial shared through SplashLaunchActivity is loaded, navigation waits for its
 * dismissal callback; if not, navigation runs at once with a StartAppAd shown instead. A settings
 * icon opens a popup of store, share and privacy links, and the back key opens an exit
 * confirmation popup.
 */
package bratenor.allworldfm.radiomusiclife;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.startapp.sdk.adsbase.StartAppAd;

import bratenor.allworldfm.radiomusiclife.Musicplayer.MusicPlayer_Activity;
import bratenor.allworldfm.radiomusiclife.activities.MainActivity;
import bratenor.allworldfm.radiomusiclife.services.RadioPlayerService;

public class FBAdsActivity extends AppCompatActivity {

    ImageView world_fm_radio, music_player, PopupSet;
    RelativeLayout Main;
    RelativeLayout RootMain;
    PopupWindow popupWindow;
    /**
     * Request code passed by requestPermission and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_ads);

        // Setting the status bar colour needs API 21 or later, so older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.white));

        }
        requestPermission();

        // Online, the views are handed to SplashLaunchActivity.NativeAdsFB to fill; offline, the
        // shimmer placeholder and both native containers are hidden and the static banner image is
        // shown in their place.
        if (CheckInternet.isNetworkAvailable(FBAdsActivity.this)) {
            ShimmerFrameLayout container = findViewById(R.id.shimmer_300);
            ImageView bannerImage = findViewById(R.id.banner_image);
            RelativeLayout FBNative = findViewById(R.id.nativeAds);
            RelativeLayout LNative = findViewById(R.id.sNativeAds);
            SplashLaunchActivity.NativeAdsFB(FBAdsActivity.this,FBNative,LNative,container,bannerImage);
        }
        else {
            ShimmerFrameLayout container = findViewById(R.id.shimmer_300);
            ImageView bannerImage = findViewById(R.id.banner_image);
            RelativeLayout FBNative = findViewById(R.id.nativeAds);
            RelativeLayout LNative = findViewById(R.id.sNativeAds);
            container.setVisibility(View.GONE);
            FBNative.setVisibility(View.GONE);
            LNative.setVisibility(View.GONE);
            bannerImage.setVisibility(View.VISIBLE);
        }


        // Network state is checked a second time for the bottom banner, which uses its own set of
        // views.
        if (CheckInternet.isNetworkAvailable(FBAdsActivity.this))
        {
            RelativeLayout LBanner = findViewById(R.id.btm10);
            RelativeLayout FBBanner = findViewById(R.id.ads2);
            ImageView bannerImage = findViewById(R.id.bannerads);
            SplashLaunchActivity.FbBanner(FBAdsActivity.this,LBanner,FBBanner,bannerImage);
        }
        else {
            RelativeLayout LBanner = findViewById(R.id.btm10);
            RelativeLayout FBBanner = findViewById(R.id.ads2);

            LBanner.setVisibility(View.GONE);
            FBBanner.setVisibility(View.GONE);
        }

        Main = findViewById(R.id.menu_h);
        // RootMain is the anchor view for the exit popup in onBackPressed.
        RootMain = findViewById(R.id.ry_banner);

        world_fm_radio = findViewById(R.id.world_fm_radio);
        world_fm_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The interstitial is a static field shared with SplashLaunchActivity, so the
                // loaded state seen here depends on loads done elsewhere.
                if (SplashLaunchActivity.interstitialAd.isAdLoaded()){
                    SplashLaunchActivity.FBADSDialog(FBAdsActivity.this);
                    // Navigation happens only inside this dismissal callback, so the next screen
                    // opens after the ad is closed. Each click sets a new listener on the shared
                    // ad.
                    SplashLaunchActivity.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            // Reloading right after dismissal lets a later click find a loaded ad
                            // again.
                            SplashLaunchActivity.interstitialAd.loadAd();
                            startActivity(new Intent(FBAdsActivity.this, MainActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    });
                }else {
                    // With no interstitial ready, the next screen starts and a StartAppAd is shown
                    // in the same click.
                    startActivity(new Intent(FBAdsActivity.this, MainActivity.class));
                    StartAppAd.showAd(FBAdsActivity.this);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });

        music_player = findViewById(R.id.music_player);
        music_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SplashLaunchActivity.interstitialAd.isAdLoaded()){
                    SplashLaunchActivity.FBADSDialog(FBAdsActivity.this);
                    SplashLaunchActivity.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            SplashLaunchActivity.interstitialAd.loadAd();
                            // The radio service is stopped before the music player starts, and
                            // both branches keep this order.
                            stopService(new Intent(FBAdsActivity.this, RadioPlayerService.class));
                            startActivity(new Intent(FBAdsActivity.this, MusicPlayer_Activity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    });
                }
                else {
                    stopService(new Intent(FBAdsActivity.this, RadioPlayerService.class));
                    startActivity(new Intent(FBAdsActivity.this, MusicPlayer_Activity.class));
                    StartAppAd.showAd(FBAdsActivity.this);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

            }
        });

        PopupSet = findViewById(R.id.iv_setting);
        PopupSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiatePopupWindow(view);
            }
        });
    }
    /**
     * Builds the settings popup each time it is called and stores it in the popupWindow field,
     * which the four item listeners dismiss after starting their intent.
     */
    private void initiatePopupWindow(View v) {
        // Any exception while inflating or showing the popup is only printed, and then no popup
        // appears.
        try {
            LayoutInflater inflater = (LayoutInflater) FBAdsActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.popupset, null);

            LinearLayout Share, Rating, Privacy,More;
            Rating = layout.findViewById(R.id.rate);
            Share = layout.findViewById(R.id.share);
            Privacy = layout.findViewById(R.id.privacy);
            More = layout.findViewById(R.id.more);

            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable lets the popup take key input, including back, while it is shown.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.animationName);
            // Placed at the window's top-right, offset 5 dp in from the right and by the icon
            // height plus 5 dp from the top. For example, at density 3 with a 144 px icon, x is 15
            // and y is 144 + 15 = 159 px.
            popupWindow.showAtLocation(PopupSet, Gravity.TOP | Gravity.RIGHT, getDensity(5), PopupSet.getHeight() + getDensity(5));

            Rating.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The app's own package name serves as the id in the store listing address.
                    String url = getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url));
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });

            Share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String sAux = getResources().getString(R.string.app_name);
                    String url = getPackageName();
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    // The shared text is the app name, a newline, then the store listing link
                    // built from the package name.
                    i.putExtra(Intent.EXTRA_TEXT, sAux + " \n : https://play.google.com/store/apps/details?id=" + url);
                    i.setType("text/plain");
                    startActivity(i);
                    popupWindow.dismiss();
                }
            });

            Privacy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The privacy address is read from a static field on SplashLaunchActivity at
                    // click time.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SplashLaunchActivity.PrivacyPolicy));
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });

            More.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The MoreApps static value is appended as the developer id in the store
                    // query.
                    Intent more = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + SplashLaunchActivity.MoreApps));
                    startActivity(more);
                    popupWindow.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back never closes the screen directly: it opens a confirmation popup, and only its confirm
     * button calls finish.
     */
    @Override
    public void onBackPressed() {
        LayoutInflater inflater = (LayoutInflater) FBAdsActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_exit_screen, null);
        ImageView confirm = layout.findViewById(R.id.ok);
        ImageView cancel = layout.findViewById(R.id.cancel);

        // This local popup shadows the field, and the confirm and cancel listeners capture this
        // local instance.
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.animationExit);
        // Gravity.BOTTOM measures the y offset up from the window's bottom edge, here RootMain's
        // height plus 0.
        popupWindow.showAtLocation(RootMain, Gravity.BOTTOM, getDensity(0), RootMain.getHeight() + getDensity(0));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
               finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Converts dp to pixels using the system display density and truncates toward zero. For
     * example, 5 dp at density 2.75 gives 13.75, which becomes 13.
     */
    public static int getDensity(double dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for REQUEST_WRITE_PERMISSION are considered, and a grant is read from the
        // first entry of grantResults.
        switch (requestCode) {
            case REQUEST_WRITE_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }
    private void requestPermission() {
        // Runtime permission requests exist only from API 23. Below that, the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        }
    }
}
