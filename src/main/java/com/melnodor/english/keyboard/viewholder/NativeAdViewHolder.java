/*
 * Shows a native ad in a list row. When the caller passes an ad for the position, the row's ad
 * view is filled at once. Otherwise the ad view is hidden, remove is told to drop the position,
 * and NativeAdHelper is asked for one ad. That ad is handed back through store with the position
 * and then shown. The store and remove callbacks are given at construction, so the cache of ads
 * per position lives with whoever builds the holder.
 */
package com.melnodor.english.keyboard.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads.loader.nativead.helper.NativeAdHelper;

import com.melnodor.english.keyboard.ViewIds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * An ad slot in the themes list. It shows the ad stored for its position; without one it hides the
 * slot, forgets the position and requests an ad, which is stored for the position and shown.
 */
public final class NativeAdViewHolder extends RecyclerView.ViewHolder {
    private final String nativeAdId;
    private final Function2 store;
    private final Function1 remove;

    public NativeAdViewHolder(View view, String nativeAdId, Function2 store, Function1 remove) {
        super(view);
        this.nativeAdId = nativeAdId;
        this.store = store;
        this.remove = remove;
    }

    public final void bind(UnifiedNativeAd ad, int position) {
        if (ad != null) {
            show(ad);
            return;
        }
        itemView.findViewById(ViewIds.nativeAdView).setVisibility(View.GONE);
        remove.invoke(position);
        NativeAdHelper.loadNativeAd(itemView.getContext(), 1, nativeAdId, 0, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // A null ad leaves the slot hidden with nothing stored, so the next bind of this
                // position makes a new request.
                if (nativeAd == null) {
                    return;
                }
                store.invoke(nativeAd, position);
                show(nativeAd);
            }
        });
    }

    /** Fills the ad view the same way the settings screens do, then makes it visible. */
    private void show(UnifiedNativeAd nativeAd) {
        UnifiedNativeAdView adView = itemView.findViewById(ViewIds.nativeAdView);
        ((TextView) adView.findViewById(ViewIds.adHeadline)).setText(nativeAd.getHeadline());
        adView.setMediaView(adView.findViewById(ViewIds.adMedia));
        View icon = adView.findViewById(ViewIds.adIcon);
        // An ad's icon and call to action may be missing; each view is hidden when its asset is
        // absent, and only a present asset is filled in and registered.
        icon.setVisibility(nativeAd.getIcon() == null ? View.GONE : View.VISIBLE);
        if (nativeAd.getIcon() != null) {
            icon.setBackground(nativeAd.getIcon().getDrawable());
        }
        Button callToAction = adView.findViewById(ViewIds.adCallToAction);
        callToAction.setVisibility(nativeAd.getCallToAction() == null ? View.GONE : View.VISIBLE);
        if (nativeAd.getCallToAction() != null) {
            callToAction.setText(nativeAd.getCallToAction());
            adView.setCallToActionView(callToAction);
        }
        // The media and call-to-action views are registered on the ad view before setNativeAd
        // attaches the ad to it.
        adView.setNativeAd(nativeAd);
        adView.setVisibility(View.VISIBLE);
    }
}
