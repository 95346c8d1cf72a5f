/*
 * Robolectric tests of ExitActivity. Each test builds a fresh, fully set up screen with exit(),
 * clicks views by their ViewIds names and reads the started intents from the shadow activity. They
 * check that back, the exit layout and the back arrow finish without starting anything, and that
 * the buttons open the developer page, a feedback mail and home. They also check that the rating
 * dialog splits its answer at three stars.
 */
package com.melnodor.english.keyboard;

import static com.melnodor.english.keyboard.SetupFlowTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import com.melnodor.english.keyboard.Datash.AppConstantsKt;
import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.viewh.activities_u.ExitActivity;
import com.melnodor.english.keyboard.viewh.activities_u.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The exit screen and its rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExitScreensTest {

    private static ExitActivity exit() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    /**
     * Shared check for the feedback mail: a SENDTO intent to the mailto address from AppConstants
     * with the app name as the subject. The feedback button and a low rating both use it.
     */
    private static void assertFeedbackMail(Intent mail, ExitActivity exit) {
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:" + AppConstantsKt.feedbackEmail()), mail.getData());
        assertEquals(exit.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backExitAndBackArrowCloseIt() {
        ExitActivity exit = exit();
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
        // Each id gets a new screen, because the first one is already finishing after back.
        for (int id : new int[] {ViewIds.exitLayout, ViewIds.backBtn}) {
            ExitActivity other = exit();
            other.findViewById(id).performClick();
            assertTrue(other.isFinishing());
            assertNull(shadowOf(other).getNextStartedActivity());
        }
    }

    @Test
    public void buttonsGoBackToAppOpenMoreAppsAndFeedbackMail() {
        ExitActivity exit = exit();
        exit.findViewById(ViewIds.moreApps).performClick();
        Intent more = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=" + AppConstantsKt.developerId()),
                more.getData());

        // Feedback and more apps leave the screen open; only back to app finishes it below.
        exit.findViewById(ViewIds.feedback).performClick();
        assertFeedbackMail(shadowOf(exit).getNextStartedActivity(), exit);
        assertFalse(exit.isFinishing());

        exit.findViewById(ViewIds.backToApp).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void ratingThreeOrLessMailsAndStaysOpenAboveThreeOpensStoreAndCloses() {
        ExitActivity exit = exit();
        exit.findViewById(ViewIds.rateUs).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RatingBar bar = dialog.findViewById(R.id.rating_bar);
        assertEquals(5, bar.getNumStars());

        // 3 stars is the highest rating that still sends the feedback mail, and the dialog stays
        // up so the user can rate again.
        bar.setRating(3f);
        dialog.findViewById(R.id.submit).performClick();
        idle(0);
        assertFeedbackMail(shadowOf(exit).getNextStartedActivity(), exit);
        assertTrue(dialog.isShowing());

        // 3.5 is just above the line: the store details page opens and the dialog closes, while
        // the exit screen itself stays open.
        bar.setRating(3.5f);
        dialog.findViewById(R.id.submit).performClick();
        idle(0);
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        assertFalse(dialog.isShowing());
        assertFalse(exit.isFinishing());
    }
}
