// Stand-in for an outside ad helper over the Google Mobile Ads stand-in (an ad service, which is not rebuilt).
package ads.loader.nativead.helper;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class NativeAdHelper {
    /** Requests adsSize native ads; each one loaded is passed to listener. */
    public static void loadNativeAd(Context context, int adsSize, String adUnitId, int videoAutoPlay,
                                    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(listener)
                .withNativeAdOptions(new NativeAdOptions.Builder().c(2).b(videoAutoPlay).build())
                .build();
        adLoader.loadAds(new AdRequest.Builder().build(), adsSize);
    }
}
