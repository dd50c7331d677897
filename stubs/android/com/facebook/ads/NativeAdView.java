// Stands in for Facebook Audience Network's com.facebook.ads.NativeAdView: the template view of a loaded native ad (none loads here).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public static View render(Context context, NativeAd nativeAd) {
        return new View(context);
    }
}
