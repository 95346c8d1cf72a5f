// Stand-in for Google Mobile Ads (an ad service, which is not rebuilt): it never fills.
package com.google.android.gms.ads;

/** Interstitial events; with nothing loaded, none is ever reported. */
public abstract class AdListener {
    /** The ad was closed; callers go on to their next screen here. */
    public void onAdClosed() {
    }

    public void k() {
    }
}
