/*
 * First setup screen, which asks the user to enable this keyboard in the system input method
 * settings. onCreate loads an interstitial ad and a native ad and wires the select button. A tap
 * shows the interstitial when it is ready and otherwise opens the settings directly; closing the
 * interstitial opens the settings as well. Once the native ad loads, populateNativeAd uses it to
 * replace the loading animation and status text. Each time the screen resumes, onResume checks
 * whether the keyboard is enabled and, if so, moves on to SwitchSecond and closes this screen.
 */
package com.melnodor.english.keyboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.melnodor.english.keyboard.solutionapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import de.hdodenhof.circleimageview.CircleImageView;

public class EnableFirst extends AppCompatActivity {
    /**
     * Loading animation shown until a native ad arrives; populateNativeAd hides it together with
     * statusText.
     */
    LottieAnimationView lottieView;
    TextView statusText;
    InterstitialAd interstitialAd;
    Button selectButton;

    /**
     * Fills the ad views of the first_activity layout from the loaded ad and hides each view whose
     * asset is missing. It then attaches the ad to the container and makes the container visible.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd) {
        UnifiedNativeAdView nativeAdView = findViewById(R.id.nativeAdview);
        TextView headline = findViewById(R.id.tvAdTitle);
        CircleImageView ivAdIcon = findViewById(R.id.ivAdIcon);
        TextView body = findViewById(R.id.tvAdBody);
        Button cta = findViewById(R.id.ad_call_to_action);
        MediaView mediaView = findViewById(R.id.ad_media);
        headline.setText(nativeAd.getHeadline());
        nativeAdView.setMediaView(mediaView);
        // Any image the media view adds later is center-cropped to fill the view.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // If there is no body (i.e. the body text is null), hide the TextView. Otherwise,
        // populate it with the ad's body.
        if (nativeAd.getBody() != null) {
            body.setText(nativeAd.getBody());
        } else {
            body.setVisibility(View.GONE);
        }

        // If there is no icon, hide the icon view. Otherwise, show it with the ad's icon.
        if (nativeAd.getIcon()== null) {
            ivAdIcon.setVisibility(View.GONE);
        } else {
            ivAdIcon.setVisibility(View.VISIBLE);
            ivAdIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        // If there is no call to action (i.e. the button text is null), hide the button.
        // Otherwise, show the button and spell out the call to action.
        if (nativeAd.getCallToAction() == null) {
            cta.setVisibility(View.GONE);
        } else {
            cta.setVisibility(View.VISIBLE);
            cta.setText(nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(cta);
        }


        // The ad is attached only after the media and call-to-action views are set on the
        // container, so those views are bound to this ad.
        nativeAdView.setNativeAd(nativeAd);
        nativeAdView.setVisibility(View.VISIBLE);
        lottieView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }
    /**
     * Builds a loader for unified native ads and asks for adsSize of them in one request; each
     * loaded ad goes to listener. startAdsVideoAutoPlay is passed unchanged to the options
     * builder.
     */
    public void loadNativeAd(final Context context, int adsSize, String YOUR_AD_UNIT_ID,
                             int startAdsVideoAutoPlay, final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        AdLoader adLoader = new AdLoader.Builder(context, YOUR_AD_UNIT_ID)
                .forUnifiedNativeAd(listener)
                .withNativeAdOptions(new NativeAdOptions.Builder().c(2).b(startAdsVideoAutoPlay).build())
                .build();
        adLoader.loadAds(new AdRequest.Builder().build(), adsSize);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_activity);
        lottieView = findViewById(R.id.lottie);
        statusText = findViewById(R.id.txt);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.intrestitial_ad));
        // Loading starts in onCreate so the ad may be ready by the time the button is tapped.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        selectButton = findViewById(R.id.btnselect);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_translate);
        selectButton.startAnimation(animation);
        selectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // If the interstitial is not loaded yet, the tap does not wait for it: it shows a
                // short toast and goes straight to the settings screen.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                else {
                    Toast.makeText(EnableFirst.this, R.string.selections, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    // NEW_TASK starts the settings screen in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                // Every tap installs a new listener that replaces the previous one. Its onAdClosed
                // repeats the settings launch, so closing the ad still takes the user to the
                // settings.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Toast.makeText(EnableFirst.this, R.string.selections, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }
        });
        // Requests one native ad; populateNativeAd runs with it when it arrives.
        loadNativeAd(this, 1, getString(R.string.native_advance), 0, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                populateNativeAd(ad);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Once this keyboard is enabled, move on to the next step.
        if (imm.getEnabledInputMethodList().toString().contains(getPackageName())) {
            startActivity(new Intent(EnableFirst.this, SwitchSecond.class));
            // Finishing removes this screen from the back stack, so Back from the next step does
            // not return here.
            finish();
        }
    }

}
