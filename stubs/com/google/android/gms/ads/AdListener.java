// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the app calls.
package com.google.android.gms.ads;

/** Receives the outcome of an ad load; every callback does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
