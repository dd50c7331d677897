// Stands in for Facebook Audience Network's com.facebook.ads.AdSize: the banner size asked for.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
