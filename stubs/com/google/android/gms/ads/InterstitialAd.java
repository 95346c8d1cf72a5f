// Stand-in for Google Mobile Ads (an ad service, which is not rebuilt): it never fills.
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads, so callers always take their no-ad path. */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; there is none, so nothing happens. */
    public void show() {
    }
}
