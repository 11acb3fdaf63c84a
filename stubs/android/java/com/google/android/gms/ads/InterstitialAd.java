// Stand-in for Google Mobile Ads' InterstitialAd: there is no ad service, so a load succeeds at
// once and showing the ad opens and closes it straight away, telling the listener each time.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void loadAd(AdRequest request) {
        // Needs no ad unit id, unlike the real class, which throws without one.
        loaded = true;
        listener.c();
    }

    /** Whether an ad is loaded and may be shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.b();
        listener.onAdClosed();
    }
}
