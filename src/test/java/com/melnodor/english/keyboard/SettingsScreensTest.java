/*
 * Drives the settings, dashboard and themes activities with Robolectric and checks both their
 * views and the values stored in KeyboardPrefs. Three parallel arrays line up by index: each
 * preference key goes with the row that toggles it and the switch that shows it. Reopening an
 * activity after a change shows the stored values are what a new screen reads. The themes list is
 * laid out at a tall fixed size so each row has a bound view holder before it is inspected.
 */
package com.melnodor.english.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.prefs.store.KeyboardPrefs;
import com.melnodor.english.keyboard.Datash.AppConstantsKt;
import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.themes.adapter.ThemeAdapter;
import com.melnodor.english.keyboard.viewh.activities_u.ThemesActivity;
import com.melnodor.keyboard.arabickeypad.view.activity.SettingDashboardActivity;
import com.melnodor.keyboard.arabickeypad.view.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings, the settings dashboard and themes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Index i in KEYS, ROWS and SWITCHES is one setting, so the loops need the three arrays to
     * keep the same length and order.
     */
    private static final String[] KEYS = {"prefVibrate", "prefKeyPreview", "prefPrediction", "prefSound", "prefAutoComplate"};
    private static final int[] ROWS = {ViewIds.vibrateLayout, ViewIds.keyPreviewLayout, ViewIds.predictionLayout,
            ViewIds.soundLayout, ViewIds.autoCompleteLayout};
    private static final int[] SWITCHES = {ViewIds.vibrateSwitch, ViewIds.keyPreviewSwitch, ViewIds.predictionSwitch,
            ViewIds.soundSwitch, ViewIds.autoCompleteSwitch};
    /**
     * The prefs come from the same application the activities run in, so the values those screens
     * store can be read here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final KeyboardPrefs prefs = KeyboardPrefs.getInstance(app);

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /**
     * isFinishing is checked false first, so finishing is shown to come from the home click.
     */
    private static void assertUpCloses(Activity activity) {
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsFlipTheFiveSwitchesWhichAreStoredAndRestored() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int i = 0; i < KEYS.length; i++) {
            // Each switch starts off on fresh preferences.
            assertFalse(checked(settings, SWITCHES[i]));
            // Clicking the whole row flips its switch and stores the new value.
            settings.findViewById(ROWS[i]).performClick();
            assertTrue(KEYS[i], checked(settings, SWITCHES[i]));
            assertTrue(KEYS[i], prefs.getBoolean(KEYS[i]));
        }
        // Changing settings also raises the settings-changed flag.
        assertTrue(prefs.getBoolean(AppConstantsKt.getSettingsChangedKey()));

        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int i = 0; i < KEYS.length; i++) {
            assertTrue(KEYS[i], checked(reopened, SWITCHES[i]));
        }
        // One more row click turns sound off, and a third freshly built screen shows the stored
        // false.
        reopened.findViewById(ViewIds.soundLayout).performClick();
        assertFalse(prefs.getBoolean("prefSound"));
        assertFalse(Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .<CompoundButton>findViewById(ViewIds.soundSwitch).isChecked());
        assertUpCloses(reopened);
    }

    @Test
    public void autocompletionNeedsPredictionAndPredictionOffClearsIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(ViewIds.autoCompleteLayout).performClick();
        // With prediction off, clicking the autocompletion row only shows this message.
        assertEquals(settings.getString(R.string.autocompletion_erro), ShadowToast.getTextOfLatestToast());
        ((CompoundButton) settings.findViewById(ViewIds.autoCompleteSwitch)).setChecked(true);
        // Checking the switch itself shows another message and is undone, so both the switch and
        // the stored value stay false.
        assertEquals(settings.getString(R.string.prediction_err), ShadowToast.getTextOfLatestToast());
        assertFalse(checked(settings, ViewIds.autoCompleteSwitch));
        assertFalse(prefs.getBoolean("prefAutoComplate"));

        // Once prediction is on the same row click stores autocompletion.
        settings.findViewById(ViewIds.predictionLayout).performClick();
        settings.findViewById(ViewIds.autoCompleteLayout).performClick();
        assertTrue(prefs.getBoolean("prefAutoComplate"));
        // Turning prediction off then clears both switches and both stored values.
        settings.findViewById(ViewIds.predictionLayout).performClick();
        assertFalse(checked(settings, ViewIds.predictionSwitch));
        assertFalse(checked(settings, ViewIds.autoCompleteSwitch));
        assertFalse(prefs.getBoolean("prefPrediction"));
        assertFalse(prefs.getBoolean("prefAutoComplate"));

        // Even a stored true for autocompletion is shown unchecked while prediction is stored off.
        prefs.putBoolean("prefAutoComplate", true);
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(checked(reopened, ViewIds.autoCompleteSwitch));
    }

    @Test
    public void dashboardOpensSettingsAndThemes() {
        SettingDashboardActivity dashboard = Robolectric.buildActivity(SettingDashboardActivity.class).setup().get();
        // Each button's launch is popped in turn, so the two checks read the two launches in
        // order.
        dashboard.findViewById(ViewIds.settingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.findViewById(ViewIds.themesButton).performClick();
        assertEquals(ThemesActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertUpCloses(dashboard);
    }

    /** Lays the whole list out, so every row is bound. */
    private static RecyclerView themeList(Activity themes) {
        // 20000 px of exact height is tall enough for all seven rows, so
        // findViewHolderForAdapterPosition finds each one; a short height would leave later
        // positions null.
        RecyclerView list = themes.findViewById(ViewIds.themesRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    /**
     * A row is marked when its theme_selected view is visible.
     */
    private static boolean marked(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.theme_selected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void themesListsSixThemesWithAnAdSlotAndATapStoresAndMarksOne() {
        // Theme 4 is stored before opening, so its row must start marked.
        prefs.putInt(AppConstantsKt.getThemeKey(), 4);
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        RecyclerView list = themeList(themes);
        // Maps adapter position to theme index: position 2 is the ad slot, so each later position
        // holds the theme one lower.
        int[] themeAt = {0, 1, -1, 2, 3, 4, 5};
        assertEquals(themeAt.length, list.getAdapter().getItemCount());
        for (int position = 0; position < themeAt.length; position++) {
            // Rows are checked by view type, with the slot typed as a native ad and every other
            // row as a real item.
            boolean ad = themeAt[position] < 0;
            assertEquals(ad ? ThemeAdapter.ItemType.NATIVE_AD.ordinal() : ThemeAdapter.ItemType.REAL_ITEM.ordinal(),
                    list.getAdapter().getItemViewType(position));
            if (ad) {
                // The ad slot's view exists but is GONE.
                assertEquals(View.GONE, list.findViewHolderForAdapterPosition(position).itemView
                        .findViewById(ViewIds.nativeAdView).getVisibility());
            } else {
                assertEquals(themeAt[position] == 4, marked(list, position));
            }
        }

        // Tapping position 1 stores theme 1 and shows a toast whose text ends in two spaces.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, prefs.getInt(AppConstantsKt.getThemeKey()));
        assertEquals("Theme Selected  ", ShadowToast.getTextOfLatestToast());
        // A second layout pass rebinds the rows, so the mark moves to theme 1 and theme 4 at
        // position 5 loses it.
        themeList(themes);
        assertTrue(marked(list, 1));
        assertFalse(marked(list, 5));

        // The testKeyboard view is reached through the decor view, and it is clicked before the up
        // button closes the screen.
        themes.getWindow().getDecorView().findViewById(R.id.testKeyboard).performClick();
        assertUpCloses(themes);
    }
}
