// Stands in for Facebook Audience Network's com.facebook.ads.AdError: why an ad did not load.
package com.facebook.ads;

public class AdError {
}
