/*
 * Checks voice input, the keyboard buttons that open app screens, and how stored preferences shape
 * feedback, key previews, prediction and theme. Each test starts the service through the base
 * class. Voice tests first set up the permission, a recognition service and the network state
 * through Robolectric shadows, and only then click the mic. assertStarted pops the next intent the
 * application recorded, so several launches in one test are checked in order. Preferences changed
 * mid-test are written to the default shared preferences, and the next key press shows whether the
 * running service read them.
 */
package com.melnodor.english.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.keyboard.prefs.store.KeyboardPrefs;

import com.melnodor.english.keyboard.Datash.AppConstantsKt;
import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.viewh.activities_u.PermissonActivity;
import com.melnodor.english.keyboard.viewh.activities_u.VoicePopup;
import com.melnodor.keyboard.arabickeypad.view.activity.SettingDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Voice input, the way to the app, and the preferences the keyboard reads. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardVoiceAppPrefsTest extends KeyboardTestBase {

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls check consecutive
     * launches; if nothing was started it returns null and getComponent throws.
     */
    void assertStarted(Class<?> activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        // The flag must be present because the service starts activities from a context that is
        // not an activity.
        assertNotEquals("a service context needs a new task", 0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void micNeedsRecordAudioAndARecognitionService() {
        start(0, 0);
        // Without RECORD_AUDIO the mic opens the permission screen instead of listening.
        click(R.id.mic);
        assertStarted(PermissonActivity.class);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission but no recognition service installed, the mic shows the
        // not-supported toast and leaves the speech popup closed.
        click(R.id.mic);
        assertEquals(app.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
        assertFalse(((PopupWindow) ReflectionHelpers.getField(ime, "speechDialog")).isShowing());
    }

    @Test
    public void micListensAndTypesTheResultAndThePopupKeysTypeArabicNeedsANetwork() throws Exception {
        // A service registered for RecognitionService's interface is what makes recognition count
        // as available; the component name itself is arbitrary.
        ComponentName recognizer = new ComponentName("org.example.voice", "org.example.voice.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        start(0, 0, "prefPrediction");
        // Before any layout pass the popup spans the width at the keyboard's height.
        VoicePopup unmeasured = new VoicePopup(ime.keyboardView, ime, 0, "English");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, unmeasured.getWidth());
        assertEquals((int) app.getResources().getDimension(R.dimen.keyboard_height), unmeasured.getHeight());
        // The service's own popup, separate from the unmeasured one built above.
        VoicePopup popup = ReflectionHelpers.getField(ime, "speechDialog");
        ShadowSpeechRecognizer listener = shadowOf(ime.speechRecognizer);

        // With no active network and Arabic as the starting language, the mic refuses with a toast
        // and VoicePopup.closed stays set.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(R.id.mic);
        assertEquals(app.getString(R.string.net_required), ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        assertTrue(VoicePopup.closed);

        // After -15 switches to English, the mic opens the popup although the network is still
        // null, and the recognizer is asked for en-US.
        press(-15);
        click(R.id.mic);
        assertTrue(popup.isShowing());
        assertEquals("en-US", listener.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("hello world")));
        // Delivering results types the recognized text followed by a space.
        listener.triggerOnResults(results);
        assertEquals("hello world ", text());

        View keys = popup.getContentView();
        // The popup's keys insert their characters directly, adding ", ." after the existing
        // trailing space.
        keys.findViewById(R.id.comma).performClick();
        keys.findViewById(R.id.space).performClick();
        keys.findViewById(R.id.dot).performClick();
        assertEquals("hello world , .", text());
        // back acts on touch, so a down and up pair is dispatched; it deletes the single '.'.
        touch(keys.findViewById(R.id.back));
        assertEquals("hello world , ", text());
    }

    @Test
    public void settingsAndThemeButtonsAndSettingsKeysOpenTheDashboard() {
        start(0, 0);
        // Both buttons open the dashboard, and each launch is popped separately.
        click(R.id.btn_settings);
        assertStarted(SettingDashboardActivity.class);
        click(R.id.btn_theme);
        assertStarted(SettingDashboardActivity.class);
        // -2 opens the symbols page, whose -16 key opens the dashboard.
        press(-2, -16);
        assertStarted(SettingDashboardActivity.class);
        // onKey is called directly for -17, skipping press's check that the shown layout has the
        // key.
        ime.onKey(-17, null);
        assertStarted(SettingDashboardActivity.class);
    }

    @Test
    public void vibrateAndSoundPreferencesGiveKeyFeedback() {
        start(0, 0, "prefVibrate", "prefSound");
        List<Integer> sounds = new ArrayList<>();
        ((ShadowContextImpl) Shadow.extract(ime.getBaseContext())).setSystemService(Context.AUDIO_SERVICE, new AudioManager(app) {
            @Override
            public void playSoundEffect(int effect, float volume) {
                sounds.add(effect);
            }
        });
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        press(1576);
        assertTrue(shadowOf(vibrator).isVibrating());
        // One key press vibrates for 70 ms and plays one key-click effect.
        assertEquals(70, shadowOf(vibrator).getMilliseconds());
        assertEquals(List.of(AudioManager.FX_KEY_CLICK), sounds);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefVibrate", false).putBoolean("prefSound", false).commit();
        // The clock moves past the 70 ms vibration before the next press, so a false isVibrating
        // comes from the preference being off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        press(1576);
        assertFalse(shadowOf(vibrator).isVibrating());
        // The count stays at 1: the second press plays no click.
        assertEquals(1, sounds.size());
    }

    @Test
    public void keyPreviewPreferenceShowsPreviewsForCharacterKeysOnly() {
        // The preview is on only between the press and release of a character key.
        start(0, 0, "prefKeyPreview");
        KeyboardView.OnKeyboardActionListener keys = ime;
        keys.onPress(1576);
        assertTrue(ime.keyboardView.isPreviewEnabled());
        keys.onRelease(1576);
        assertFalse(ime.keyboardView.isPreviewEnabled());
        // Space does not enable it.
        keys.onPress(' ');
        assertFalse(ime.keyboardView.isPreviewEnabled());

        // The change is read without restarting the service, and it stops previews for character
        // keys too.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefKeyPreview", false).commit();
        keys.onPress(1576);
        assertFalse(ime.keyboardView.isPreviewEnabled());
    }

    @Test
    public void predictionAndAutocompletionPreferencesDecideWhatATypedWordBecomes() {
        // With prediction off, letters are committed as typed with no composing span, the strip
        // stays empty and '.' keeps "th".
        start(0, 0);
        press(-15, 't', 'h');
        assertEquals(-1, android.view.inputmethod.BaseInputConnection.getComposingSpanStart(field.getText()));
        assertTrue(suggestions().isEmpty());
        press('.');
        assertEquals("th.", text());

        // Prediction alone shows "the" first, but '.' still keeps "th".
        start(0, 0, "prefPrediction");
        press(-15, 't', 'h');
        assertEquals("the", suggestions().get(0));
        press('.');
        assertEquals("th.", text());

        // Only with autocompletion also on does '.' replace the word with the top suggestion.
        start(0, 0, "prefPrediction", "prefAutoComplate");
        press(-15, 't', 'h', '.');
        assertEquals("the.", text());
    }

    @Test
    public void storedThemePicksTheInputLayoutAndSuggestionButton() {
        // Theme index n maps to the nth input layout and the nth button drawable.
        int[] layouts = {R.layout.input, R.layout.input_1, R.layout.input_2, R.layout.input_3, R.layout.input_4, R.layout.input_5};
        int[] buttons = {R.drawable.keyboard_btn1, R.drawable.keyboard_btn2, R.drawable.keyboard_btn3,
                R.drawable.keyboard_btn4, R.drawable.keyboard_btn5, R.drawable.keyboard_btn6};
        for (int theme = 0; theme < layouts.length; theme++) {
            // The theme is stored before start, so the service reads it when it builds its views.
            KeyboardPrefs.getInstance(app).putInt(AppConstantsKt.getThemeKey(), theme);
            start(0, 0);
            // The expected layout is inflated separately and its background colour compared, since
            // the service's view is a different inflation.
            View themed = LayoutInflater.from(app).inflate(layouts[theme], null).findViewById(R.id.mainLayout);
            assertEquals(((ColorDrawable) themed.getBackground()).getColor(), ((ColorDrawable) ime.rootLayout.getBackground()).getColor());
            // getCreatedFromResId names the drawable resource the language button's background
            // came from.
            assertEquals(buttons[theme], shadowOf(ime.languageButton.getBackground()).getCreatedFromResId());
        }
    }
}
