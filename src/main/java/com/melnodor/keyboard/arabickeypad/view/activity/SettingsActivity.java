package com.melnodor.keyboard.arabickeypad.view.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Settings screen with five keyboard switches backed by KeyboardPrefs, plus a native ad. Row
 * clicks flip switches, and the switch listener writes the preferences.
 */
public final class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private boolean useAlternateErrorMessage;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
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
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setHomeAsUpIndicator(R.drawable.ic_arrow_white_black_24dp);
        }
        // Listeners are attached before states are restored. Restoring a switch to checked
        // therefore runs onCheckedChanged, which writes the value back.
        bindClickListeners();
        loadSwitchStates();
        String str = getString(R.string.native_advance);
        NativeAdHelper.loadNativeAd(this, 1, str, 0, nativeAd -> onNativeAdLoaded(this, nativeAd));
    }

    /**
     * Restores each switch from its stored value. Prediction is restored before autocompletion, so
     * a stored autocompletion value stays on only if prediction is on. Otherwise autocompletion is
     * switched back off with a message.
     */
    private final void loadSwitchStates() {
        KeyboardPrefs.getInstance(this).registerChangeListener(this);
        SwitchCompat switchCompat = (SwitchCompat) findViewById(ViewIds.vibrateSwitch);
        switchCompat.setChecked(KeyboardPrefs.getInstance(this).getBoolean("prefVibrate"));
        SwitchCompat switchCompat2 = (SwitchCompat) findViewById(ViewIds.keyPreviewSwitch);
        switchCompat2.setChecked(KeyboardPrefs.getInstance(this).getBoolean("prefKeyPreview"));
        SwitchCompat switchCompat3 = (SwitchCompat) findViewById(ViewIds.predictionSwitch);
        switchCompat3.setChecked(KeyboardPrefs.getInstance(this).getBoolean("prefPrediction"));
        SwitchCompat switchCompat4 = (SwitchCompat) findViewById(ViewIds.soundSwitch);
        switchCompat4.setChecked(KeyboardPrefs.getInstance(this).getBoolean("prefSound"));
        SwitchCompat switchCompat5 = (SwitchCompat) findViewById(ViewIds.autoCompleteSwitch);
        // The key "prefAutoComplate" must match the spelling used in onCheckedChanged exactly.
        switchCompat5.setChecked(KeyboardPrefs.getInstance(this).getBoolean("prefAutoComplate"));
    }

    /**
     * Same steps as on the dashboard. A null ad does nothing, a missing icon or call-to-action is
     * hidden, and the reveal transition starts just before the ad becomes visible.
     */
    private final void populateNativeAd(UnifiedNativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        ((TextView) findViewById(ViewIds.adHeadline)).setText(nativeAd.getHeadline());
        ((UnifiedNativeAdView) findViewById(ViewIds.nativeAdView)).setMediaView((MediaView) findViewById(ViewIds.adMedia));
        ((UnifiedNativeAdView) findViewById(ViewIds.nativeAdView)).getMediaView()
                .setOnHierarchyChangeListener(new SettingsCenterCropListener());
        if (nativeAd.getIcon() == null) {
            findViewById(ViewIds.adIcon).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds.adIcon).setVisibility(View.VISIBLE);
            ((CircleImageView) findViewById(ViewIds.adIcon)).setBackground(nativeAd.getIcon().getDrawable());
        }
        if (nativeAd.getCallToAction() == null) {
            findViewById(ViewIds.adCallToAction).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds.adCallToAction).setVisibility(View.VISIBLE);
            ((Button) findViewById(ViewIds.adCallToAction)).setText(nativeAd.getCallToAction());
            ((UnifiedNativeAdView) findViewById(ViewIds.nativeAdView)).setCallToActionView((Button) findViewById(ViewIds.adCallToAction));
        }
        ((UnifiedNativeAdView) findViewById(ViewIds.nativeAdView)).setNativeAd(nativeAd);
        TransitionSet c = new TransitionSet().addTransition(new Fade())
                .addTransition(new Slide(GravityCompat.END))
                .addTarget((UnifiedNativeAdView) findViewById(ViewIds.nativeAdView));
        TransitionManager.beginDelayedTransition((RelativeLayout) findViewById(ViewIds.settingsRoot), c);
        findViewById(ViewIds.nativeAdView).setVisibility(View.VISIBLE);
    }

    /**
     * Rows and switches both report to this activity. Rows go to onClick and switches go to
     * onCheckedChanged.
     */
    private final void bindClickListeners() {
        LinearLayout linearLayout = (LinearLayout) findViewById(ViewIds.keyPreviewLayout);
        linearLayout.setOnClickListener(this);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(ViewIds.vibrateLayout);
        linearLayout2.setOnClickListener(this);
        LinearLayout linearLayout3 = (LinearLayout) findViewById(ViewIds.predictionLayout);
        linearLayout3.setOnClickListener(this);
        LinearLayout linearLayout4 = (LinearLayout) findViewById(ViewIds.soundLayout);
        linearLayout4.setOnClickListener(this);
        LinearLayout linearLayout5 = (LinearLayout) findViewById(ViewIds.autoCompleteLayout);
        linearLayout5.setOnClickListener(this);
        SwitchCompat switchCompat = (SwitchCompat) findViewById(ViewIds.keyPreviewSwitch);
        switchCompat.setOnCheckedChangeListener(this);
        SwitchCompat switchCompat2 = (SwitchCompat) findViewById(ViewIds.vibrateSwitch);
        switchCompat2.setOnCheckedChangeListener(this);
        SwitchCompat switchCompat3 = (SwitchCompat) findViewById(ViewIds.predictionSwitch);
        switchCompat3.setOnCheckedChangeListener(this);
        SwitchCompat switchCompat4 = (SwitchCompat) findViewById(ViewIds.soundSwitch);
        switchCompat4.setOnCheckedChangeListener(this);
        SwitchCompat switchCompat5 = (SwitchCompat) findViewById(ViewIds.autoCompleteSwitch);
        switchCompat5.setOnCheckedChangeListener(this);
    }

    private final void readVibratePref(SharedPreferences sharedPreferences) {
        sharedPreferences.getBoolean("prefVibrate", true);
    }

    /**
     * Dispatches on the switch id. Only key preview and prediction changes also set the
     * settings-changed flag. Sound, vibrate and autocompletion write only their own key.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.autocompletion_checkbox:
                // Autocompletion can only stay on while prediction is enabled.
                SwitchCompat switchCompat = (SwitchCompat) findViewById(ViewIds.predictionSwitch);
                // Turning autocompletion on while prediction is off is undone at once, and this
                // branch writes no value. Turning it off is always saved.
                if (isChecked && !switchCompat.isChecked()) {
                    SwitchCompat switchCompat2 = (SwitchCompat) findViewById(ViewIds.autoCompleteSwitch);
                    switchCompat2.setChecked(false);
                    // The message text depends on useAlternateErrorMessage.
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
            case R.id.key_preview_checkbox:
                KeyboardPrefs.getInstance(this).putBoolean(AppConstantsKt.getSettingsChangedKey(), true);
                KeyboardPrefs.getInstance(this).putBoolean("prefKeyPreview", isChecked);
                return;
            // Any prediction change made while autocompletion is checked also clears
            // autocompletion, on screen and in the prefs.
            case R.id.prediction_checkbox:
                KeyboardPrefs.getInstance(this).putBoolean(AppConstantsKt.getSettingsChangedKey(), true);
                SwitchCompat switchCompat3 = (SwitchCompat) findViewById(ViewIds.autoCompleteSwitch);
                if (!switchCompat3.isChecked()) {
                    KeyboardPrefs.getInstance(this).putBoolean("prefPrediction", isChecked);
                    return;
                }
                KeyboardPrefs.getInstance(this).putBoolean("prefPrediction", isChecked);
                SwitchCompat switchCompat4 = (SwitchCompat) findViewById(ViewIds.autoCompleteSwitch);
                if (switchCompat4 != null) {
                    switchCompat4.setChecked(false);
                }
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

    /**
     * Row clicks only flip switches. The flip triggers onCheckedChanged, which does the preference
     * writes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.autocompletion_layout:
                SwitchCompat switchCompat = (SwitchCompat) findViewById(ViewIds.predictionSwitch);
                // With prediction off, this row shows a message instead of flipping the switch.
                if (switchCompat.isChecked()) {
                    SwitchCompat switchCompat2 = (SwitchCompat) findViewById(ViewIds.autoCompleteSwitch);
                    switchCompat2.setChecked(!switchCompat2.isChecked());
                    return;
                } else if (this.useAlternateErrorMessage) {
                    Toast.makeText(this, R.string.autocompletion_erro_oth, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this, R.string.autocompletion_erro, Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.key_preview_layout:
                // Sets the settings-changed flag before the flip, which sets it again through
                // onCheckedChanged.
                KeyboardPrefs.getInstance(this).putBoolean(AppConstantsKt.getSettingsChangedKey(), true);
                SwitchCompat switchCompat3 = (SwitchCompat) findViewById(ViewIds.keyPreviewSwitch);
                switchCompat3.setChecked(!switchCompat3.isChecked());
                return;
            case R.id.prediction_layout:
                KeyboardPrefs.getInstance(this).putBoolean(AppConstantsKt.getSettingsChangedKey(), true);
                SwitchCompat switchCompat4 = (SwitchCompat) findViewById(ViewIds.autoCompleteSwitch);
                if (!switchCompat4.isChecked()) {
                    SwitchCompat switchCompat5 = (SwitchCompat) findViewById(ViewIds.predictionSwitch);
                    switchCompat5.setChecked(!switchCompat5.isChecked());
                    return;
                }
                SwitchCompat switchCompat6 = (SwitchCompat) findViewById(ViewIds.predictionSwitch);
                switchCompat6.setChecked(!switchCompat6.isChecked());
                SwitchCompat switchCompat7 = (SwitchCompat) findViewById(ViewIds.autoCompleteSwitch);
                switchCompat7.setChecked(false);
                return;
            case R.id.sound_layout:
                SwitchCompat switchCompat8 = (SwitchCompat) findViewById(ViewIds.soundSwitch);
                switchCompat8.setChecked(!switchCompat8.isChecked());
                return;
            case R.id.vibrate_layout:
                SwitchCompat switchCompat9 = (SwitchCompat) findViewById(ViewIds.vibrateSwitch);
                switchCompat9.setChecked(!switchCompat9.isChecked());
                return;
            default:
                return;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        readVibratePref(sharedPreferences);
    }
}
