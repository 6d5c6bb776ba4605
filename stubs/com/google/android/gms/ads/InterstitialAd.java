// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a full-screen ad that never
// loads, so isLoaded() is always false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    /**
     * The context is ignored here, and the ad unit id below is dropped as well, so nothing in this
     * stub depends on either.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The failure is delivered synchronously inside loadAd, whereas the SDK reports it later
     * through the listener once its request completes.
     */
    public void loadAd(AdRequest request) {
        // 3: no ad to serve.
        if (listener != null)
            listener.onAdFailedToLoad(3);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
