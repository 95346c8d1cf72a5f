package com.melnodor.english.keyboard;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnodor.english.keyboard.serviceh.KeyboardInputMethodService;
import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.viewh.activities_u.VoicePopup;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The keyboard started on the test screen's field, and its keys and views used as Android and its view use them. */
public abstract class KeyboardTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    EditText field;
    KeyboardInputMethodService ime;

    @Before
    public void voicePopupClosed() {
        VoicePopup.closed = true;
    }

    /** The test screen, its field given inputType/imeOptions (0 keeps the layout's), then the keyboard started on it. */
    void start(int inputType, int imeOptions, String... prefsOn) {
        android.content.SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (String pref : prefsOn) prefs.putBoolean(pref, true);
        prefs.commit();
        // The screen's window has focus, as on a device: ViewRootImpl drops the key events an input method sends otherwise.
        Testing screen = Robolectric.buildActivity(Testing.class).setup().windowFocusChanged(true).get();
        field = Start.findEditText(screen.getWindow().getDecorView());
        if (inputType != 0) field.setInputType(inputType);
        if (imeOptions != 0) field.setImeOptions(imeOptions);
        ime = Start.startKeyboard(screen);
    }

    /** Presses keys of the shown layout; a code the layout lacks fails, as no finger could press it. */
    void press(int... codes) {
        for (int code : codes) {
            assertTrue("no key " + code, hasKey(code));
            ReflectionHelpers.<KeyboardView.OnKeyboardActionListener>callInstanceMethod(ime.keyboardView,
                    "getOnKeyboardActionListener").onKey(code, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean hasKey(int code) {
        for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) if (key.codes[0] == code) return true;
        return false;
    }

    void assertLayout(String keyboardField) {
        assertSame(keyboardField, ReflectionHelpers.getField(ime, keyboardField), ime.keyboardView.getKeyboard());
    }

    String text() {
        return field.getText().toString();
    }

    /** What Android tells the input method after the editor's text or cursor changed. */
    void selectionMoved() {
        int end = field.getSelectionEnd();
        ime.onUpdateSelection(end, end, end, end, BaseInputConnection.getComposingSpanStart(field.getText()),
                BaseInputConnection.getComposingSpanEnd(field.getText()));
    }

    List<String> suggestions() {
        View input = ime.inputLayout;
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, 1080, input.getMeasuredHeight());
        RecyclerView strip = ime.rootLayout.findViewById(R.id.prediction);
        List<String> words = new ArrayList<>();
        if (strip.getVisibility() != View.VISIBLE) return words;
        for (int i = 0; i < strip.getChildCount(); i++) words.add(((TextView) strip.getChildAt(i)).getText().toString());
        return words;
    }

    void click(int id) {
        ime.rootLayout.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
