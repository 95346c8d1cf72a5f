/*
 * Preloads a full-screen app-open ad and shows it whenever the app returns to the foreground. The
 * constructor registers the instance for activity callbacks, which keep currentActivity pointing
 * at the activity most recently started or resumed. It also registers for process lifecycle
 * events, whose ON_START runs onStart. onStart calls showAdIfAvailable, which shows a cached ad if
 * one is fresh and otherwise requests one through loadAd. The load callback fills appOpenAd and
 * loadTime, and the show callbacks drop the ad and load the next one.
 */
package com.melnodor.english.keyboard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.viewh.activities_u.SplashActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public final class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private AppOpenAd appOpenAd=null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so every instance shares this flag. It is set once the ad is on screen and cleared
     * when the ad is dismissed, which blocks a second show in between.
     */
    private static boolean isShowingAd = false;
    private final Applications myApplication;
    /**
     * Milliseconds since the epoch when the cached ad arrived; it stays zero until the first load
     * succeeds.
     */
    private long loadTime = 0;
    @Nullable
    private Activity currentActivity;
    public AppOpenManager(Applications myApplication) {
            this.myApplication = myApplication;
            this.myApplication.registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }
    private AdRequest buildAdRequest() {
            return new AdRequest.Builder().build();
        }
    /**
     * True when fewer than numHours hours have passed since loadTime. With numHours 4 the limit is
     * 4 × 3,600,000 = 14,400,000 ms, so an ad loaded 3 hours ago (10,800,000 ms) still counts and
     * one loaded 5 hours ago does not.
     */
    private boolean wasLoadedWithinHours(long numHours) {
            long dateDifference = new Date().getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }
    public final void loadAd() {
            // Skips the request while a fresh ad is cached, so the repeated calls from the show
            // paths do not fetch duplicates.
            if (isAdAvailable())
                return;
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAppOpenAdLoaded(@NonNull AppOpenAd ad) {
                    appOpenAd = ad;
                    loadTime = (new Date()).getTime();
                }

                @Override
                public void onAppOpenAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                }

            };
            AdRequest request = buildAdRequest();
            // The ad unit is read from string resources, and the ad is requested in portrait
            // orientation.
            AppOpenAd.load(this.myApplication, myApplication.getApplicationContext().getString(R.string.app_open_ad), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }

    public final boolean isAdAvailable() {
            // An ad counts only if it is present and under four hours old; an older ad is treated
            // as unavailable and is replaced on the next load.
            return appOpenAd != null && wasLoadedWithinHours(4);
        }

    public final void showAdIfAvailable() {
            // Both checks must pass: nothing is shown while another ad is on screen or when no
            // fresh ad is cached.
            if (!isShowingAd && isAdAvailable()) {
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Set the reference to null so isAdAvailable() returns false.
                                appOpenAd = null;
                                isShowingAd = false;
                                // Reloads at once so an ad is ready for the next time the app
                                // comes to the foreground.
                                loadAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // The ad that failed is dropped and a fresh one is loaded.
                                appOpenAd = null;
                                loadAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                isShowingAd = true;
                            }
                        };
                if (appOpenAd != null) {
                    appOpenAd.show(currentActivity, fullScreenContentCallback);
                }
            } else {
                // This branch is also reached while an ad is already showing; in that case loadAd
                // returns at once if the cached ad is still fresh.
                Log.d("AppOpenManager", "Can not show ad.");
                loadAd();
            }
        }

    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        }

    public void onActivityDestroyed(@NonNull Activity activity) {
            // Clears the reference when any activity is destroyed, not only the current one, so
            // onStart skips showing until another activity starts or resumes.
            currentActivity = null;
        }

    public void onActivityPaused(@NonNull Activity activity) {
        }

    public void onActivityResumed(@NonNull Activity activity) {
            currentActivity = activity;
        }

    public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle bundle) {
        }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityStopped(@NonNull Activity activity) {
        }
    // Shows the ad when the app comes to the foreground, except over the splash screen or another ad.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        // Splash and the ad's own activity are excluded by exact class comparison, so their
        // subclasses are not excluded.
        if (this.currentActivity!=null&&!this.currentActivity.getClass().equals(SplashActivity.class)&&!this.currentActivity.getClass().equals(AdActivity.class))
        {
            showAdIfAvailable();
        }
    }
}
