// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the app calls.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Here the constant carries no dimensions, while in the SDK it stands for a full-width banner
     * whose height follows the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
