/*
 * Stand-in for the ads service's AdRequest (Google Mobile Ads), which can't be had here: a request
 * carries nothing, it is only built and handed to loadAd.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
