// Stands in for StartApp's com.startapp.sdk.adsbase.StartAppAd: there is never an ad, so showAd shows nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }
}
