/*
 * Stand-in for the ads service's AdListener (Google Mobile Ads): the callbacks of a banner load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
