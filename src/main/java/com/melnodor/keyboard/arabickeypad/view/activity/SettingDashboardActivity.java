/*
 * Presents a dashboard with two buttons, one starting SettingsActivity and one starting
 * ThemesActivity, and hosts two ads alongside them. onCreate creates an interstitial, starts
 * loading it and requests a native ad. When the native ad arrives, populateNativeAd fills the
 * headline, media, icon and call-to-action views and animates the ad view into sight. A themes tap
 * shows the interstitial only if it has finished loading, then opens the themes once it closes and
 * reloads it for the next tap; otherwise the themes open at once. The action bar's up arrow
 * finishes the activity.
 */
package com.melnodor.keyboard.arabickeypad.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import ads.loader.nativead.helper.NativeAdHelper;

import com.melnodor.english.keyboard.ViewIds;
import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.viewh.activities_u.ThemesActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public final class SettingDashboardActivity extends AppCompatActivity {
    /**
     * Created and loaded in onCreate, then read through getInterstitialAd by the static click
     * handler; the same object is reloaded after each close rather than replaced.
     */
    private InterstitialAd interstitialAd;

    /**
     * Public static bridge that lets the anonymous close listener reach the private openThemes.
     */
    public static final void openThemesAfterAd(SettingDashboardActivity settingDashboardActivity) {
        settingDashboardActivity.openThemes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place before the layout is inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dashboard);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_white_black_24dp);
        }
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.intrestitial_ad));
        // Loading starts at creation so the ad may be ready by the first themes tap; a tap before
        // then simply opens the themes.
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        // The callback hands the delivered ad to populateNativeAd, which does nothing when it is
        // null.
        NativeAdHelper.loadNativeAd(this, 1, getString(R.string.native_advance), 0, nativeAd -> onNativeAdLoaded(this, nativeAd));
        findViewById(ViewIds.settingsButton).setOnClickListener(view -> openSettings(this, view));
        findViewById(ViewIds.themesButton).setOnClickListener(view -> onThemesClicked(this, view));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item is reported as handled, though only the home arrow acts.
        return true;
    }

    private final void populateNativeAd(UnifiedNativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        ((TextView) findViewById(ViewIds.adHeadline)).setText(nativeAd.getHeadline());
        ((UnifiedNativeAdView) findViewById(ViewIds.nativeAdView)).setMediaView(findViewById(ViewIds.adMedia));
        ((UnifiedNativeAdView) findViewById(ViewIds.nativeAdView)).getMediaView()
                .setOnHierarchyChangeListener(new SettingDashboardCenterCropListener());
        if (nativeAd.getIcon() == null) {
            findViewById(ViewIds.adIcon).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds.adIcon).setVisibility(View.VISIBLE);
            findViewById(ViewIds.adIcon).setBackground(nativeAd.getIcon().getDrawable());
        }
        if (nativeAd.getCallToAction() == null) {
            findViewById(ViewIds.adCallToAction).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds.adCallToAction).setVisibility(View.VISIBLE);
            ((Button) findViewById(ViewIds.adCallToAction)).setText(nativeAd.getCallToAction());
            ((UnifiedNativeAdView) findViewById(ViewIds.nativeAdView)).setCallToActionView(findViewById(ViewIds.adCallToAction));
        }
        ((UnifiedNativeAdView) findViewById(ViewIds.nativeAdView)).setNativeAd(nativeAd);
        // Combines a fade with a slide from the end edge, targeted at the ad view alone so other
        // children of the root are not animated.
        TransitionSet transition = new TransitionSet().addTransition(new Fade())
                .addTransition(new Slide(GravityCompat.END))
                .addTarget(findViewById(ViewIds.nativeAdView));
        // Must run before the visibility change below, because the transition records the current
        // state and animates the change made after it.
        TransitionManager.beginDelayedTransition(findViewById(ViewIds.dashboardRoot), transition);
        findViewById(ViewIds.nativeAdView).setVisibility(View.VISIBLE);
    }

    private static final void onNativeAdLoaded(SettingDashboardActivity activity, UnifiedNativeAd nativeAd) {
        activity.populateNativeAd(nativeAd);
    }

    private static final void openSettings(SettingDashboardActivity activity, View view) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    // Shows the interstitial first when it is ready and opens the themes once it is closed.
    private static final void onThemesClicked(SettingDashboardActivity activity, View view) {
        if (activity.getInterstitialAd() != null) {
            InterstitialAd ad = activity.getInterstitialAd();
            // An ad that is still loading or failed to load falls through to opening the themes
            // directly.
            if (ad.isLoaded()) {
                ad.show();
                // A fresh listener replaces the previous one each time the ad is shown, each
                // capturing the activity passed in.
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Reloads the same ad object before leaving, so another interstitial can
                        // be ready for the next themes tap.
                        ad.loadAd(new AdRequest.Builder().build());
                        SettingDashboardActivity.openThemesAfterAd(activity);
                    }
                });
                return;
            }
        }
        activity.openThemes();
    }

    private final void openThemes() {
        startActivity(new Intent(this, ThemesActivity.class));
    }

    public final InterstitialAd getInterstitialAd() {
        return this.interstitialAd;
    }
}
