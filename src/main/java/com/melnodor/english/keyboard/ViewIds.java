/*
 * Gives the R.id values of the app's layouts the names that screens, view holders and tests use,
 * one constant per view. Each field only aliases a generated resource id and holds no state. The
 * groups follow the screens: the shared native ad block, splash, home, exit, settings, the
 * settings dashboard and themes. Tests find and click views through these names, so renaming a
 * field means changing those callers too.
 */
package com.melnodor.english.keyboard;

import com.melnodor.english.keyboard.solutionapp.R;

/**
 * Layout view ids under the names the screens use.
 */
public final class ViewIds {
    // Native ad block, shared by the screens that show one.
    public static final int nativeAdView = R.id.nativeAdview;
    /**
     * NativeAdViewHolder looks up the headline, icon, media and call-to-action ids inside the view
     * found by nativeAdView, so each layout that has an ad block must hold them there.
     */
    public static final int adHeadline = R.id.tvAdTitle;
    public static final int adIcon = R.id.ivAdIcon;
    public static final int adMedia = R.id.ad_media;
    public static final int adCallToAction = R.id.ad_call_to_action;
    // Splash.
    public static final int agreeButton = R.id.agree_button;
    public static final int tvTermsAndConditions = R.id.tv_terms_and_conditions;
    public static final int progressBar = R.id.progress_bar;
    // Home.
    public static final int btnEnableKeyboard = R.id.btnEnableKeyboard;
    public static final int btnSettings = R.id.btnSettings;
    public static final int btnThemes = R.id.btnThemes;
    public static final int rateusMe = R.id.rateus_me;
    public static final int rateMe = R.id.rate_me;
    public static final int shareMe = R.id.share_me;
    public static final int moreMe = R.id.more_me;
    public static final int privacyMe = R.id.privacy_me;
    public static final int mainScroll = R.id.main_scroll;
    // Exit.
    public static final int backBtn = R.id.back_btn;
    /**
     * On the exit screen, backToApp starts MainActivity and finishes, while moreApps and feedback
     * leave the screen open, as ExitScreensTest checks.
     */
    public static final int backToApp = R.id.back_to_app;
    public static final int feedback = R.id.feedback;
    public static final int moreApps = R.id.more_apps;
    public static final int rateUs = R.id.rate_us;
    public static final int exitLayout = R.id.exit_layout;
    public static final int exitRoot = R.id.exit_root;
    // Settings.
    public static final int vibrateLayout = R.id.vibrate_layout;
    public static final int keyPreviewLayout = R.id.key_preview_layout;
    public static final int predictionLayout = R.id.prediction_layout;
    public static final int soundLayout = R.id.sound_layout;
    public static final int autoCompleteLayout = R.id.autocompletion_layout;
    /**
     * These toggles are named Switch while their layout ids end in checkbox; the code uses only
     * the id, and the layout decides the widget type.
     */
    public static final int vibrateSwitch = R.id.vibrate_checkbox;
    public static final int keyPreviewSwitch = R.id.key_preview_checkbox;
    public static final int predictionSwitch = R.id.prediction_checkbox;
    public static final int soundSwitch = R.id.sound_checkbox;
    public static final int autoCompleteSwitch = R.id.autocompletion_checkbox;
    public static final int settingsRoot = R.id.settings_root;
    // Settings dashboard.
    public static final int settingsButton = R.id.settings_button;
    public static final int themesButton = R.id.themes_button;
    public static final int dashboardRoot = R.id.dashboard_root;
    // Themes.
    public static final int themesLayout = R.id.themes_layout;
    public static final int themesRecyclerView = R.id.themes_recycler_view;
}
