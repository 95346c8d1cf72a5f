// Stand-in for an outside ad helper over the Google Mobile Ads stand-in (an ad service, which is not rebuilt).
package app.ads.admob.helper;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class AdsManager {
    /** Returns an interstitial that has been asked to load. */
    public static InterstitialAd loadInterstitialAd(Context context, String adUnitId) {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(adUnitId);
        ad.loadAd(new AdRequest.Builder().build());
        return ad;
    }
}
