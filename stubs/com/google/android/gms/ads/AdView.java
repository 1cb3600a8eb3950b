/*
 * Stand-in for the ads service's banner view (Google Mobile Ads), which can't be had here. A plain
 * view usable from XML: loadAd serves a blank ad, so the listener hears onAdLoaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // Here this is called at once, inside loadAd; the real AdView calls back later, after
            // loading.
            adListener.onAdLoaded();
        }
    }
}
