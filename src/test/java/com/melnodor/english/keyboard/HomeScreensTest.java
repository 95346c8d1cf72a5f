/*
 * Robolectric tests of the home screen, PermissonActivity and HowToUseActivity, reading the intent
 * each click starts from the shadow activity. home() grants the microphone permission first, so
 * setup does not turn to the permission screen, and clears what setup started, so only a test's
 * own clicks are left to check. Helpers from SetupFlowTest set the enabled and current keyboard
 * and idle the looper. The tests cover the home buttons, when prediction is turned on, the
 * keyboard state flags, the back path to the exit screen and the permission dialog's answers.
 */
package com.melnodor.english.keyboard;

import static com.melnodor.english.keyboard.SetupFlowTest.enableKeyboard;
import static com.melnodor.english.keyboard.SetupFlowTest.idle;
import static com.melnodor.english.keyboard.SetupFlowTest.setCurrentKeyboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.keyboard.prefs.store.KeyboardPrefs;
import com.melnodor.english.keyboard.Datash.AppConstantsKt;
import com.melnodor.english.keyboard.serviceh.KeyboardInputMethodService;
import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.viewh.activities_u.ExitActivity;
import com.melnodor.english.keyboard.viewh.activities_u.MainActivity;
import com.melnodor.english.keyboard.viewh.activities_u.PermissonActivity;
import com.melnodor.english.keyboard.viewh.activities_u.ThemesActivity;
import com.melnodor.keyboard.arabickeypad.view.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home, the permission screen and how-to-use. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next started activity off the shadow's queue and returns its class name, or null
     * when nothing was started, so a missing start fails the equality check instead of throwing.
     */
    private static String startedClass(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private MainActivity home() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    @Test
    public void homeButtonsOpenTheirScreensAndLinks() {
        MainActivity home = home();
        home.findViewById(ViewIds.btnEnableKeyboard).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.getAction());
        // Only the FLAG_ACTIVITY_NEW_TASK bit is tested, so other flags on the intent do not fail
        // the check.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        home.findViewById(ViewIds.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), startedClass(home));
        home.findViewById(ViewIds.btnThemes).performClick();
        assertEquals(ThemesActivity.class.getName(), startedClass(home));
        // rateusMe opens the Testing screen with its text field, not a store page; rateMe is the
        // button that opens the store.
        home.findViewById(ViewIds.rateusMe).performClick();
        assertEquals(Testing.class.getName(), startedClass(home));

        home.findViewById(ViewIds.rateMe).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE + home.getPackageName()), rate.getData());

        home.findViewById(ViewIds.shareMe).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the share_app string, a newline, then the store link built from the
        // package name.
        assertEquals(home.getString(R.string.share_app) + "\n" + STORE + home.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(ViewIds.moreMe).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the start of the developer link is checked, so anything after the id would still
        // pass.
        assertTrue(more.getDataString().startsWith(
                "https://play.google.com/store/apps/developer?id=" + AppConstantsKt.developerId()));

        home.findViewById(ViewIds.privacyMe).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(AppConstantsKt.privacyPolicyUrl()), privacy.getData());
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeOpensPermissionScreenOnlyWhileRecordAudioIsMissing() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PermissonActivity.class.getName(), startedClass(home));

        // With the permission granted, a second home is idled for 1000 ms and starts nothing, so
        // the permission screen does not open later either.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void homeTurnsPredictionOnUntilSettingsWereChanged() {
        KeyboardPrefs prefs = KeyboardPrefs.getInstance(app);
        home();
        // On fresh preferences, opening home turns prediction on.
        assertTrue(prefs.getBoolean("prefPrediction"));

        // Once prefKey is true, home keeps the stored false instead of turning prediction on
        // again.
        prefs.putBoolean("prefPrediction", false);
        prefs.putBoolean(AppConstantsKt.prefKey(), true);
        home();
        assertFalse(prefs.getBoolean("prefPrediction"));
    }

    @Test
    public void homeTracksWhetherTheKeyboardIsEnabledAndCurrent() {
        // Another input method is current and this one is not enabled, so both flags start false.
        setCurrentKeyboard("com.other.ime/.OtherIme");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        assertFalse(home.isKeyboardEnabled());

        // Enabling alone is not enough: the test expects isKeyboardEnabled to stay false while
        // another keyboard is current.
        enableKeyboard(true);
        controller.pause().resume();
        assertFalse(home.isDefaultKeyboard());
        assertFalse(home.isKeyboardEnabled());

        // The current keyboard is stored in the short flattened form; pause and resume make home
        // read both settings again.
        setCurrentKeyboard(new ComponentName(home, KeyboardInputMethodService.class).flattenToShortString());
        controller.pause().resume();
        assertTrue(home.isDefaultKeyboard());
        assertTrue(home.isKeyboardEnabled());

        // Back with the keyboard current but the microphone refused: the permission screen opens.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(home).clearNextStartedActivities();
        home.onWindowFocusChanged(true);
        // After focus comes back, nothing starts within 400 ms and the permission screen has
        // started by 500 ms, so home waits some time between those two before opening it.
        idle(400);
        assertNull(shadowOf(home).peekNextStartedActivity());
        idle(100);
        assertEquals(PermissonActivity.class.getName(), startedClass(home));

        // Disabling the keyboard while it is still current makes isKeyboardEnabled false again.
        enableKeyboard(false);
        controller.pause().resume();
        assertFalse(home.isKeyboardEnabled());
    }

    @Test
    public void backFromHomeOpensExitScreen() {
        MainActivity home = home();
        // Back from home starts the exit screen and also finishes home.
        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), startedClass(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void permissionScreenAsksForRecordAudioAndAnyAnswerClosesIt() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // A granted answer and a denied one both close the dialog and finish the screen; each pass
        // of the loop builds a new screen.
        for (int answer : new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            PermissonActivity screen = Robolectric.buildActivity(PermissonActivity.class).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(screen.getString(R.string.audio_permission_dialoug_message),
                    shadowOf(dialog).getMessage().toString());
            // The positive button asks for RECORD_AUDIO, but the screen stays open until the test
            // hands the result to onRequestPermissionsResult with the recorded request code.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
            assertFalse(screen.isFinishing());
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer});
            idle(0);
            assertTrue(screen.isFinishing());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void permissionScreenCancelClosesAndGrantedClosesAtOnce() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        PermissonActivity screen = Robolectric.buildActivity(PermissonActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel finishes the screen without ever asking for the permission.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(screen.isFinishing());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // Resetting ShadowAlertDialog clears the earlier dialog, so the null check below shows
        // that the granted screen showed no dialog and finished during setup.
        ShadowAlertDialog.reset();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissonActivity granted = Robolectric.buildActivity(PermissonActivity.class).setup().get();
        assertTrue(granted.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void howToUseBackButtonClosesIt() {
        HowToUseActivity howTo = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        ViewGroup content = howTo.findViewById(android.R.id.content);
        // The back button is found by position, as the first child of the content root's first
        // view, so reordering that layout breaks this test.
        View back = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(back instanceof Button);
        back.performClick();
        assertTrue(howTo.isFinishing());
    }
}
