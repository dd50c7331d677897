/*
 * Shows the splash screen, starts Google Mobile Ads and loads a Facebook interstitial, then opens
 * FBAdsActivity once that interstitial loads or fails. The static helpers let other screens place
 * ads. Banners and native ads try Facebook first, fall back to a Google ad in a second container,
 * and finally fall back to a plain image. FBADSDialog shows the shared interstitial, so it depends
 * on onCreate having created interstitialAd.
 */
package bratenor.allworldfm.radiomusiclife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SplashLaunchActivity extends AppCompatActivity {

    /**
     * Shared across screens: created in onCreate and shown by FBADSDialog; it is null until the
     * splash has run.
     */
    public static InterstitialAd interstitialAd;
    public static String PrivacyPolicy = "https://privacy.example/policy.html";
    public static String MoreApps = "Example+Developer";

    // The Facebook placement is a placeholder; the Google unit is Google's public sample banner.
    private static final String FB_PLACEMENT = "YOUR_PLACEMENT_ID";
    private static final String ADMOB_BANNER = "ca-app-pub-3940256099942544/6300978111";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Initialized before any AdView in the helpers sends a request.
        MobileAds.initialize(this);

        // The home screen opens once the interstitial has loaded or failed, so its buttons find it ready.
        interstitialAd = new InterstitialAd(getApplicationContext(), FB_PLACEMENT);
        interstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // A loaded ad and an error both lead to openHome, and nothing else opens it, so
                // the splash stays up until one of these two callbacks fires.
                openHome();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                openHome();
            }
        });
        interstitialAd.loadAd();
    }

    private void openHome() {
        startActivity(new Intent(this, FBAdsActivity.class));
        // Finishing removes the splash from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }

    /**
     * Passes no fallback image, so a failed load only hides the container.
     */
    public static void AdMobBanner(Activity activity, RelativeLayout container) {
        adMob(activity, container, AdSize.BANNER, null);
    }

    // A Google ad of the given size in the container; if none loads, the container hides and the fallback shows.
    private static void adMob(Activity activity, RelativeLayout container, AdSize size, ImageView fallback) {
        AdView adView = new AdView(activity);
        adView.setAdSize(size);
        adView.setAdUnitId(ADMOB_BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.setVisibility(View.GONE);
                if (fallback != null) fallback.setVisibility(View.VISIBLE);
            }
        });
        // The view joins the container before loading; on failure the whole container hides, not
        // just the ad.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the shimmer while the Facebook native ad loads. On success it hides the shimmer and
     * the Google container and adds the rendered ad to fbNative. On error it hides fbNative and
     * loads a Google medium rectangle into otherNative, with bannerImage as the last fallback.
     */
    public static void NativeAdsFB(Activity activity, RelativeLayout fbNative, RelativeLayout otherNative, ShimmerFrameLayout shimmer, ImageView bannerImage) {
        NativeAd nativeAd = new NativeAd(activity, FB_PLACEMENT);
        nativeAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                shimmer.setVisibility(View.GONE);
                otherNative.setVisibility(View.GONE);
                fbNative.addView(NativeAdView.render(activity, nativeAd));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                shimmer.setVisibility(View.GONE);
                fbNative.setVisibility(View.GONE);
                adMob(activity, otherNative, AdSize.MEDIUM_RECTANGLE, bannerImage);
            }
        });
        nativeAd.loadAd();
    }

    /**
     * The Facebook banner goes into fbBanner at once. When it loads, the Google container hides;
     * on error, fbBanner hides and a Google banner loads into otherBanner, with bannerImage shown
     * if that also fails.
     */
    public static void FbBanner(Activity activity, RelativeLayout otherBanner, RelativeLayout fbBanner, ImageView bannerImage) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, FB_PLACEMENT, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                otherBanner.setVisibility(View.GONE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                fbBanner.setVisibility(View.GONE);
                adMob(activity, otherBanner, AdSize.BANNER, bannerImage);
            }
        });
        fbBanner.addView(adView);
        adView.loadAd();
    }

    /**
     * Blocks the screen with a non-cancelable dialog for one second on the main thread, then
     * dismisses it and shows the interstitial loaded during the splash.
     */
    public static void FBADSDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading_ad));
        dialog.setCancelable(false);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            dialog.dismiss();
            interstitialAd.show();
        }, 1000);
    }
}
