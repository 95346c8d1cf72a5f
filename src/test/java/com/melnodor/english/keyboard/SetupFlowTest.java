/*
 * Drives the first-run path through SplashActivity, EnableFirst and SwitchSecond under
 * Robolectric, asserting each screen's views and the next activity it starts. Tests advance the
 * main looper's clock by hand, so the splash delay is pinned to the millisecond. Setup state lives
 * in the default preferences and in shadowed system services: the agreement flag, the enabled
 * input method list, and the secure default input method. The static helpers write that state
 * before a screen is built or resumed.
 */
package com.melnodor.english.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import app.keyboard.prefs.store.KeyboardPrefs;
import com.melnodor.english.keyboard.Datash.AppConstantsKt;
import com.melnodor.english.keyboard.serviceh.KeyboardInputMethodService;
import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.viewh.activities_u.MainActivity;
import com.melnodor.english.keyboard.viewh.activities_u.SplashActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The launch with its agreement, and the two setup steps. */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {
    /**
     * Robolectric hands each test a fresh application, so preferences and shadow state start empty
     * in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Moves the main looper's clock forward and runs each task posted to come due in that window;
     * nothing runs on its own.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the system input settings do once the user turns this keyboard on. */
    static void enableKeyboard(boolean enabled) {
        // Package and service class match this keyboard, so code under test finds it among the
        // enabled input methods.
        InputMethodInfo info = new InputMethodInfo(RuntimeEnvironment.getApplication().getPackageName(),
                KeyboardInputMethodService.class.getName(), "Keyboard", null);
        // Replaces the whole enabled list: true gives exactly this keyboard, false gives none.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(enabled ? Collections.singletonList(info) : Collections.emptyList());
    }

    /**
     * This secure setting holds the flattened component name of the keyboard now in use.
     */
    static void setCurrentKeyboard(String component) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, component);
    }

    /**
     * getNextStartedActivity also removes the intent from the queue, so a later call sees the one
     * after it.
     */
    private static void assertStartsEnableFirst(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnableFirst.class.getName(), next.getComponent().getClassName());
        // The clear-task flag must be set, not just present among other flags.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void firstLaunchShowsAgreementWithLinkAndAgreeingMovesOnAfterTheDelay() {
        // A device without a custom tabs browser: the bind fails and the tab opens as a plain view intent.
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        // setup() runs create, start and resume; no agreement is stored yet, so this is a first
        // launch.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView terms = splash.findViewById(ViewIds.tvTermsAndConditions);
        View agree = splash.findViewById(ViewIds.agreeButton);
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals(View.VISIBLE, agree.getVisibility());
        assertEquals(View.GONE, splash.findViewById(ViewIds.progressBar).getVisibility());

        // The terms text must carry exactly one clickable link.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(terms);
        // Even with the bind failing, the started intent still carries the custom tabs session
        // extra.
        Intent tab = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://example.com/privacy-policy"), tab.getData());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // Opening the policy link does not count as agreeing.
        assertFalse(KeyboardPrefs.getInstance(app).getBoolean(AppConstantsKt.agreedKey()));

        agree.performClick();
        assertTrue(KeyboardPrefs.getInstance(app).getBoolean(AppConstantsKt.agreedKey()));
        assertEquals(View.GONE, agree.getVisibility());
        assertEquals(View.GONE, terms.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(ViewIds.progressBar).getVisibility());
        // The 4900 + 100 split pins the move at 5000 ms after the click: nothing is started at
        // 4900, EnableFirst is started at 5000.
        idle(4900);
        // peek leaves the queue untouched, unlike get.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        assertStartsEnableFirst(splash);
    }

    @Test
    public void laterLaunchSkipsAgreementAndWaitsAgainAfterAPause() {
        // The flag is stored before the activity is built, so its creation already sees an agreed
        // user.
        KeyboardPrefs.getInstance(app).putBoolean(AppConstantsKt.agreedKey(), true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertEquals(View.GONE, splash.findViewById(ViewIds.agreeButton).getVisibility());
        assertEquals(View.GONE, splash.findViewById(ViewIds.tvTermsAndConditions).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(ViewIds.progressBar).getVisibility());

        // After 3000 of 5000 ms the screen pauses; 5000 ms while paused start nothing, and after
        // resume the full 5000 ms run again rather than the 2000 left over.
        idle(3000);
        controller.pause();
        idle(5000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        controller.resume();
        idle(4900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        assertStartsEnableFirst(splash);
    }

    @Test
    public void enableFirstOpensInputSettingsAndMovesOnOnceEnabled() {
        // No keyboard is enabled in this test yet, so the screen has nowhere to go.
        ActivityController<EnableFirst> controller = Robolectric.buildActivity(EnableFirst.class).setup();
        EnableFirst first = controller.get();
        first.findViewById(R.id.btnselect).performClick();
        assertEquals(first.getString(R.string.selections), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(first).getNextStartedActivity().getAction());

        // Coming back from settings without enabling keeps the screen open and starts nothing.
        controller.pause().resume();
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        enableKeyboard(true);
        // The enabled check runs again on resume; now it passes, starts SwitchSecond and finishes.
        controller.pause().resume();
        assertEquals(SwitchSecond.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void switchSecondMovesOnOnlyOnceThisKeyboardIsCurrent() {
        // Enabled but not current: another input method is the default.
        enableKeyboard(true);
        setCurrentKeyboard("com.other.ime/.OtherIme");
        ActivityController<SwitchSecond> controller = Robolectric.buildActivity(SwitchSecond.class).setup();
        SwitchSecond second = controller.get();
        second.findViewById(R.id.btnSwitch).performClick();
        // The check is driven by the window regaining focus; with the other keyboard current it
        // does nothing.
        second.onWindowFocusChanged(true);
        assertFalse(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());

        // The short form writes the class relative to the package, the same form as the other name
        // above.
        setCurrentKeyboard(new ComponentName(second, KeyboardInputMethodService.class).flattenToShortString());
        second.onWindowFocusChanged(true);
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }
}
