/*
 * Lets the user toggle five keyboard options (vibrate, key preview, prediction, sound and
 * autocompletion), each a SwitchCompat inside a clickable row, and stores them in KeyboardPrefs.
 * onCreate attaches listeners first, then restores switch states, then requests a native ad. Row
 * taps only flip their switch, and onCheckedChanged does the saving, so row taps and switch taps
 * share one write path. Autocompletion can be on only while prediction is on: it cannot be turned
 * on without prediction, and a prediction change while it is on switches it off.
 */
package com.melnodor.keyboard.arabickeypad.view.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import ads.loader.nativead.helper.NativeAdHelper;
import app.keyboard.prefs.store.KeyboardPrefs;

import com.melnodor.english.keyboard.Datash.AppConstantsKt;
import com.melnodor.english.keyboard.ViewIds;
import com.melnodor.english.keyboard.solutionapp.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public final class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Picks the wording of each error toast: the strings ending in _oth when true, the others when
     * false.
     */
    private boolean useAlternateErrorMessage;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item is reported as handled; only the home arrow finishes the activity.
        return true;
    }

    private static final void onNativeAdLoaded(SettingsActivity settingsActivity, UnifiedNativeAd nativeAd) {
        settingsActivity.populateNativeAd(nativeAd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_white_black_24dp);
        }
        // Listeners are attached before states are restored. As a result, each setChecked in
        // loadSwitchStates that changes a switch fires onCheckedChanged and writes the value back,
        // and for key preview or prediction it also sets the settings-changed flag.
        bindClickListeners();
        loadSwitchStates();
        // Same native ad path as the dashboard: a non-null ad goes to populateNativeAd.
        NativeAdHelper.loadNativeAd(this, 1, getString(R.string.native_advance), 0, nativeAd -> onNativeAdLoaded(this, nativeAd));
    }

    private final void loadSwitchStates() {
        // Registers this activity for the preference-change callbacks handled in
        // onSharedPreferenceChanged.
        KeyboardPrefs.getInstance(this).registerChangeListener(this);
        SwitchCompat vibrateSwitch = findViewById(ViewIds.vibrateSwitch);
        vibrateSwitch.setChecked(KeyboardPrefs.getInstance(this).getBoolean("prefVibrate"));
        SwitchCompat keyPreviewSwitch = findViewById(ViewIds.keyPreviewSwitch);
        keyPreviewSwitch.setChecked(KeyboardPrefs.getInstance(this).getBoolean("prefKeyPreview"));
        SwitchCompat predictionSwitch = findViewById(ViewIds.predictionSwitch);
        // Prediction is restored before autocompletion so the autocompletion check in
        // onCheckedChanged sees the stored prediction state. For example, stored prediction false
        // with autocompletion true makes that check uncheck autocompletion again and show the
        // error toast.
        predictionSwitch.setChecked(KeyboardPrefs.getInstance(this).getBoolean("prefPrediction"));
        SwitchCompat soundSwitch = findViewById(ViewIds.soundSwitch);
        soundSwitch.setChecked(KeyboardPrefs.getInstance(this).getBoolean("prefSound"));
        SwitchCompat autoCompleteSwitch = findViewById(ViewIds.autoCompleteSwitch);
        autoCompleteSwitch.setChecked(KeyboardPrefs.getInstance(this).getBoolean("prefAutoComplate"));
    }

    /**
     * Follows the same steps as the dashboard's populateNativeAd: fill the headline, media, icon
     * and call-to-action, bind the ad, then fade and slide the ad view in. Here the transition
     * runs on the settings root, and images are cropped by SettingsCenterCropListener.
     */
    private final void populateNativeAd(UnifiedNativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        ((TextView) findViewById(ViewIds.adHeadline)).setText(nativeAd.getHeadline());
        ((UnifiedNativeAdView) findViewById(ViewIds.nativeAdView)).setMediaView(findViewById(ViewIds.adMedia));
        ((UnifiedNativeAdView) findViewById(ViewIds.nativeAdView)).getMediaView()
                .setOnHierarchyChangeListener(new SettingsCenterCropListener());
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
        TransitionSet transition = new TransitionSet().addTransition(new Fade())
                .addTransition(new Slide(GravityCompat.END))
                .addTarget(findViewById(ViewIds.nativeAdView));
        // Started before the view becomes visible so that change is animated.
        TransitionManager.beginDelayedTransition(findViewById(ViewIds.settingsRoot), transition);
        findViewById(ViewIds.nativeAdView).setVisibility(View.VISIBLE);
    }

    /**
     * Rows and switches both report to this activity; onClick and onCheckedChanged tell them apart
     * by view id.
     */
    private final void bindClickListeners() {
        LinearLayout keyPreviewLayout = findViewById(ViewIds.keyPreviewLayout);
        keyPreviewLayout.setOnClickListener(this);
        LinearLayout vibrateLayout = findViewById(ViewIds.vibrateLayout);
        vibrateLayout.setOnClickListener(this);
        LinearLayout predictionLayout = findViewById(ViewIds.predictionLayout);
        predictionLayout.setOnClickListener(this);
        LinearLayout soundLayout = findViewById(ViewIds.soundLayout);
        soundLayout.setOnClickListener(this);
        LinearLayout autoCompleteLayout = findViewById(ViewIds.autoCompleteLayout);
        autoCompleteLayout.setOnClickListener(this);
        SwitchCompat keyPreviewSwitch = findViewById(ViewIds.keyPreviewSwitch);
        keyPreviewSwitch.setOnCheckedChangeListener(this);
        SwitchCompat vibrateSwitch = findViewById(ViewIds.vibrateSwitch);
        vibrateSwitch.setOnCheckedChangeListener(this);
        SwitchCompat predictionSwitch = findViewById(ViewIds.predictionSwitch);
        predictionSwitch.setOnCheckedChangeListener(this);
        SwitchCompat soundSwitch = findViewById(ViewIds.soundSwitch);
        soundSwitch.setOnCheckedChangeListener(this);
        SwitchCompat autoCompleteSwitch = findViewById(ViewIds.autoCompleteSwitch);
        autoCompleteSwitch.setOnCheckedChangeListener(this);
    }

    private final void readVibratePref(SharedPreferences sharedPreferences) {
        // Called on every preference change; reads the vibrate value, with true as the fallback
        // when the key is absent.
        sharedPreferences.getBoolean("prefVibrate", true);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ids not matched by a case fall to default and save nothing.
        switch (compoundButton.getId()) {
            case R.id.autocompletion_checkbox:
                // Autocompletion can only stay on while prediction is enabled.
                SwitchCompat predictionSwitch = findViewById(ViewIds.predictionSwitch);
                // Turning autocompletion on while prediction is off is undone at once, and this
                // branch writes no value. Turning it off is always saved.
                if (isChecked && !predictionSwitch.isChecked()) {
                    SwitchCompat autoCompleteSwitch = findViewById(ViewIds.autoCompleteSwitch);
                    // Unchecking here re-enters this method with isChecked false, which saves
                    // false for autocompletion before the toast below is shown.
                    autoCompleteSwitch.setChecked(false);
                    if (this.useAlternateErrorMessage) {
                        Toast.makeText(this, R.string.prediction_err_oth, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Toast.makeText(this, R.string.prediction_err, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Autocompletion is saved on only while prediction is on.
                    KeyboardPrefs.getInstance(this).putBoolean("prefAutoComplate", isChecked);
                    return;
                }
            // Key preview and prediction also raise the settings-changed flag before their value
            // is written; sound, vibrate and autocompletion do not.
            case R.id.key_preview_checkbox:
                KeyboardPrefs.getInstance(this).putBoolean(AppConstantsKt.getSettingsChangedKey(), true);
                KeyboardPrefs.getInstance(this).putBoolean("prefKeyPreview", isChecked);
                return;
            case R.id.prediction_checkbox:
                KeyboardPrefs.getInstance(this).putBoolean(AppConstantsKt.getSettingsChangedKey(), true);
                SwitchCompat autoCompleteSwitch = findViewById(ViewIds.autoCompleteSwitch);
                if (!autoCompleteSwitch.isChecked()) {
                    KeyboardPrefs.getInstance(this).putBoolean("prefPrediction", isChecked);
                    return;
                }
                // Example: prediction and autocompletion are both on and the user turns prediction
                // off. Prediction saves false, then autocompletion is unchecked, which re-enters
                // this method and saves false, and false is written again below. Whether
                // prediction ends on or off, autocompletion is cleared.
                KeyboardPrefs.getInstance(this).putBoolean("prefPrediction", isChecked);
                autoCompleteSwitch.setChecked(false);
                // Written here directly as well, whatever the autocompletion branch saved.
                KeyboardPrefs.getInstance(this).putBoolean("prefAutoComplate", false);
                return;
            case R.id.sound_checkbox:
                KeyboardPrefs.getInstance(this).putBoolean("prefSound", isChecked);
                return;
            case R.id.vibrate_checkbox:
                KeyboardPrefs.getInstance(this).putBoolean("prefVibrate", isChecked);
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        // Row taps flip the matching switch, and onCheckedChanged does the saving; only the
        // settings-changed flag is written here.
        switch (view.getId()) {
            case R.id.autocompletion_layout: {
                SwitchCompat predictionSwitch = findViewById(ViewIds.predictionSwitch);
                // With prediction off, the autocompletion switch is left unchanged and only a
                // toast explains why.
                if (predictionSwitch.isChecked()) {
                    SwitchCompat autoCompleteSwitch = findViewById(ViewIds.autoCompleteSwitch);
                    autoCompleteSwitch.setChecked(!autoCompleteSwitch.isChecked());
                    return;
                } else if (this.useAlternateErrorMessage) {
                    Toast.makeText(this, R.string.autocompletion_erro_oth, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this, R.string.autocompletion_erro, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case R.id.key_preview_layout:
                // The flag is written here and again by the key preview branch of onCheckedChanged
                // once the switch flips.
                KeyboardPrefs.getInstance(this).putBoolean(AppConstantsKt.getSettingsChangedKey(), true);
                SwitchCompat keyPreviewSwitch = findViewById(ViewIds.keyPreviewSwitch);
                keyPreviewSwitch.setChecked(!keyPreviewSwitch.isChecked());
                return;
            case R.id.prediction_layout:
                KeyboardPrefs.getInstance(this).putBoolean(AppConstantsKt.getSettingsChangedKey(), true);
                SwitchCompat autoCompleteSwitch = findViewById(ViewIds.autoCompleteSwitch);
                // Both paths flip prediction; when autocompletion is on it is also unchecked, so
                // autocompletion never survives a prediction change made from the row.
                if (!autoCompleteSwitch.isChecked()) {
                    SwitchCompat predictionSwitch = findViewById(ViewIds.predictionSwitch);
                    predictionSwitch.setChecked(!predictionSwitch.isChecked());
                    return;
                }
                SwitchCompat predictionSwitch = findViewById(ViewIds.predictionSwitch);
                predictionSwitch.setChecked(!predictionSwitch.isChecked());
                autoCompleteSwitch.setChecked(false);
                return;
            case R.id.sound_layout:
                // Sound and vibrate rows only flip their switch; the saving happens in
                // onCheckedChanged.
                SwitchCompat soundSwitch = findViewById(ViewIds.soundSwitch);
                soundSwitch.setChecked(!soundSwitch.isChecked());
                return;
            case R.id.vibrate_layout:
                SwitchCompat vibrateSwitch = findViewById(ViewIds.vibrateSwitch);
                vibrateSwitch.setChecked(!vibrateSwitch.isChecked());
                return;
            default:
                return;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // Runs for a change to any key, not only the vibrate key.
        readVibratePref(sharedPreferences);
    }
}
