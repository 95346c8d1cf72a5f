// Stand-in for Google Mobile Ads (an ad service, which is not rebuilt): it never fills.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The frame that holds a native ad's views. */
public class UnifiedNativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View callToActionView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    /** Binds the ad to this view; only a real ad could be tracked, and none arrives. */
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
