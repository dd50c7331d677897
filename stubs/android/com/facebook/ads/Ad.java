// Stands in for Facebook Audience Network's com.facebook.ads.Ad: an ad the listeners are told about.
package com.facebook.ads;

public interface Ad {
}
