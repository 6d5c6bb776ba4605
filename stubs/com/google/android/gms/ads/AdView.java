// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a banner view that never
// loads an ad, so every load is reported to the listener as failed.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is dropped in this stub, whereas the SDK's view keeps it to lay out the banner.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The failure reaches the listener at once, inside this call, where the SDK reports the
     * outcome later, after its network request.
     */
    public void loadAd(AdRequest request) {
        // 3: no ad to serve.
        if (listener != null)
            listener.onAdFailedToLoad(3);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
