// Stand-in for Google Mobile Ads (an ad service, which is not rebuilt): it never fills.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** A native ad's assets; only a real ad could provide them. */
public interface UnifiedNativeAd {
    String getHeadline();

    String getBody();

    String getCallToAction();

    /** Icon, or null. */
    Image getIcon();

    interface Image {
        Drawable getDrawable();
    }

    interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
