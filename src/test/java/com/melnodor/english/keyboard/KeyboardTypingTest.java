/*
 * Drives the keyboard service on a Robolectric test screen and checks the field's text, its
 * composing span, the shown layout and the suggestion strip after each step. Each test calls start
 * first. It commits the preferences, builds the screen and starts the service. press then feeds
 * key codes through the view's action listener and drains the main looper, so every assertion sees
 * posted work finished. A layout is identified by the service field it must be, by identity, and
 * suggestions are read by laying out the input view and reading the prediction strip's children.
 */
package com.melnodor.english.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ImeTracker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.melnodor.english.keyboard.solutionapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** Typing, layouts and emoji. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest extends KeyboardTestBase {
    /**
     * This code point lies above the Basic Multilingual Plane, so Character.toChars gives a
     * surrogate pair and the string has two chars; the emoji test expects the grid's first item to
     * insert exactly this text and the popup's backspace to remove it whole.
     */
    static final String EMOJI = new String(Character.toChars(0x1F600));

    @Test
    public void testScreenFieldTakesTheKeyboard() {
        // Zeros keep the layout's input type and options and no preference is set, so the field
        // reaches the keyboard as the layout defines it.
        start(0, 0);
        assertTrue(field.hasFocus());
        // Only the class bits are compared, since variation or flag bits from the layout may sit
        // alongside TYPE_CLASS_TEXT.
        assertEquals(InputType.TYPE_CLASS_TEXT, ime.getCurrentInputEditorInfo().inputType & InputType.TYPE_MASK_CLASS);
        // With no stored language the keyboard comes up on the Arabic letter layout.
        assertLayout("qwertyArabicKeyboard");
        // 1576 and 1575 are the code points of the two letters asserted below, and ' ' widens to
        // the space key's code.
        press(1576, 1575, ' ');
        assertEquals("با ", text());
    }

    @Test
    public void typedWordShowsSuggestionsInItsCaseAndATapCommitsOneWithASpace() {
        start(0, 0, "prefPrediction");
        // -15 switches to English and -1 shifts; once 'h' follows, the layout is the plain English
        // one again, so the shift lasted a single letter.
        press(-15, -1, 'T', 'h');
        assertLayout("qwertyEngKeyboard");
        assertEquals("Th", text());
        // Span start 0 shows the letters are still a composing region rather than committed text,
        // which is what lets a tapped suggestion replace them.
        assertEquals(0, BaseInputConnection.getComposingSpanStart(field.getText()));
        List<String> words = suggestions();
        assertEquals("The", words.get(0));
        // Every suggestion keeps the typed capital, so each one starts with "Th".
        for (String word : words) assertTrue(word, word.startsWith("Th"));

        ((RecyclerView) ime.rootLayout.findViewById(R.id.prediction)).getChildAt(2).performClick();
        // Tapping the third strip child replaces the composing "Th" with that word plus a space,
        // and -1 shows no composing region is left.
        assertEquals(words.get(2) + " ", text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
    }

    @Test
    @Config(qualifiers = "land")
    public void inFullscreenATappedSuggestionCommitsTheAppsCompletionOnce() {
        // Set directly because this test builds its own field instead of calling start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefPrediction", true).commit();
        Testing screen = Robolectric.buildActivity(Testing.class).setup().windowFocusChanged(true).get();
        // An auto-complete field puts a committed completion in place of its text.
        field = new EditText(screen) {
            @Override
            public void onCommitCompletion(CompletionInfo completion) {
                // setSelection puts the cursor after the completion so later keyboard edits land
                // behind it.
                setText(completion.getText());
                setSelection(length());
            }
        };
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        // The custom field becomes the whole content, so it is the focused editor the keyboard
        // binds to.
        screen.setContentView(field);
        ime = Start.startKeyboard(screen);
        // Focused again now that the landscape window is fullscreen.
        EditorInfo editorInfo = new EditorInfo();
        ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface())
                .restartInput(field.onCreateInputConnection(editorInfo), editorInfo);
        // The landscape qualifier together with the restart puts the service in fullscreen, the
        // mode this completion path is checked in.
        assertTrue(ime.isFullscreenMode());
        press(-15, 't', 'h');
        // The app's completions replace the strip's items, and child 0 is "the".
        ime.onDisplayCompletions(new CompletionInfo[] {new CompletionInfo(0, 0, "the"), new CompletionInfo(1, 1, "they")});
        ((RecyclerView) ime.rootLayout.findViewById(R.id.prediction)).getChildAt(0).performClick();
        // The text ends as exactly "the", with no added space and no second copy, which is what
        // the field's setText in onCommitCompletion yields.
        assertEquals("the", text());
    }

    @Test
    public void separatorCommitsTheTopSuggestionAndDeleteDeletes() {
        start(0, 0, "prefPrediction");
        // The space commits the composing "th" as the top suggestion "the" and then adds itself.
        press(-15, 't', 'h', ' ');
        assertEquals("the ", text());
        // -5 removes the last letter of the composing word, and suggestions are recomputed for
        // "ca".
        press('c', 'a', 't', -5);
        assertEquals("the ca", text());
        assertTrue(suggestions().contains("can"));
        // Two deletes empty the word.
        press(-5, -5);
        assertEquals("the ", text());
        // With nothing composing, delete reaches into committed text and removes the space.
        press(-5);
        assertEquals("the", text());
    }

    @Test
    public void enterRunsTheFieldsActionOrTypesANewline() {
        start(0, 0, "prefPrediction");
        // 10 is the newline code; a field left with the layout's options gets a literal newline.
        press(-15, 'h', 'i', 10);
        assertEquals("hi\n", text());

        int[] actions = {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_SEND,
                EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE};
        for (int action : actions) {
            // Each pass builds a new screen and service; an explicit text class with an action id
            // makes Enter run that action.
            start(InputType.TYPE_CLASS_TEXT, action, "prefPrediction");
            List<Integer> performed = new ArrayList<>();
            field.setOnEditorActionListener((v, id, event) -> performed.add(id));
            press(-15, 'h', 'i', 10);
            // No newline is typed, and the listener sees the action exactly once.
            assertEquals("hi", text());
            assertEquals(List.of(action), performed);
        }
    }

    @Test
    public void emailFieldGetsTheEmailLayoutWhoseDomainKeysType() {
        // The email variation picks the Arabic email layout.
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0, "prefPrediction");
        assertLayout("arabicEmailKeyboard");
        // The language button leaves the email layout alone; only the -15 key moves to the English
        // email layout.
        click(R.id.btn_switch_language);
        assertLayout("arabicEmailKeyboard");
        press(-15);
        assertLayout("engEmailKeyboard");
        // -46 is a domain key that appends ".com" to the typed "me@x" with no separator.
        press('m', 'e', '@', 'x', -46);
        assertEquals("me@x.com", text());
        // -51 appends ".org" after that in the same way.
        press(-51);
        assertEquals("me@x.com.org", text());
    }

    @Test
    public void altSpaceHardwareKeyTypesAndroid() {
        start(0, 0);
        // ALT with SPACE as a hardware key reports handled, and once the looper runs it inserts
        // the word "android" into the empty field.
        assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_SPACE,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_ALT_ON)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android", text());
    }

    @Test
    public void shiftCapsAndSymbolPagesReachTheirLayoutsAndBack() {
        start(0, 0);
        // Shift from the English letters shows the comma variant, which must carry 'A' and 'b'
        // keys for press to accept them.
        press(-15, -1);
        assertLayout("qwertyEngCommaKeyboard");
        press('A', 'b');
        assertEquals("Ab", text());
        // After -11 the shifted layout is still shown after two capitals.
        press(-11, 'C', 'D');
        assertLayout("qwertyEngShiftKeyboard");
        // press checks that the layout reached by -12 has an 'e' key.
        press(-12, 'e');
        assertEquals("AbCDe", text());
        // -200 opens the English symbols, -1 flips to the alternate page and back, and -12 returns
        // to the English letters.
        press(-200);
        assertLayout("symbolsEngKeyboard");
        press(-1);
        assertLayout("symbolsEngAltKeyboard");
        press(-1, -12);
        assertLayout("qwertyEngKeyboard");

        // -14 switches to Arabic and -2 opens the Arabic symbols; the Arabic alternate page is the
        // Alt2 layout, and -2 from it goes back to the Arabic letters.
        press(-14, -2);
        assertLayout("symbolsArabicKeyboard");
        press(-1);
        assertLayout("symbolsArabicAlt2Keyboard");
        press(-2);
        assertLayout("qwertyArabicKeyboard");
    }

    @Test
    public void numberFieldGetsTheNumericPad() {
        // TYPE_CLASS_NUMBER gives the numeric pad whatever the language.
        start(InputType.TYPE_CLASS_NUMBER, 0);
        assertLayout("numericKeyboard");
        // The language button does not change the pad.
        click(R.id.btn_switch_language);
        assertLayout("numericKeyboard");
        press('4', '2');
        assertEquals("42", text());
    }

    @Test
    public void languageButtonAndKeysSwitchAndStoreTheLanguage() {
        // INPUT_LANGUAGE holds 1 while English is shown and 0 for Arabic.
        start(0, 0);
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        TextView button = ime.languageButton;
        assertEquals(app.getString(R.string.eng_ime), button.getText().toString());
        // The button label names the language a click would switch to, not the current one.
        click(R.id.btn_switch_language);
        assertLayout("qwertyEngKeyboard");
        assertEquals(1, prefs.getInt("INPUT_LANGUAGE", -1));
        assertEquals(app.getString(R.string.label_arabic), button.getText().toString());
        click(R.id.btn_switch_language);
        assertLayout("qwertyArabicKeyboard");
        assertEquals(0, prefs.getInt("INPUT_LANGUAGE", -1));
        // The -15 key stores English just as the button does.
        press(-15);
        assertEquals(1, prefs.getInt("INPUT_LANGUAGE", -1));
        // -14 switches back to Arabic and stores 0.
        press(-14);
        assertLayout("qwertyArabicKeyboard");
        assertEquals(0, prefs.getInt("INPUT_LANGUAGE", -1));
    }

    @Test
    public void arabicAlternatesLastOneLetterOrGoBack() {
        start(0, 0);
        // -100 shows the Arabic shift layout, which holds code 1571.
        press(-100);
        assertLayout("qwertyArabicShiftKeyboard");
        // Typing that letter drops back to the plain Arabic layout, so the alternate layout lasts
        // one letter.
        press(1571);
        assertLayout("qwertyArabicKeyboard");
        // -101 leaves the alternate layout without typing anything, so the text keeps only the one
        // letter.
        press(-100, -101);
        assertLayout("qwertyArabicKeyboard");
        assertEquals("أ", text());
    }

    @Test
    public void closeKeyCommitsTheWordAndHidesTheKeyboard() {
        start(0, 0, "prefPrediction");
        // A one-element array lets the anonymous override below record the call, because a local
        // boolean can't be assigned from it.
        boolean[] hidden = {false};
        // Stands in for the system's input method manager, which the keyboard asks to hide it.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mPrivOps"), "set",
                ClassParameter.from(IInputMethodPrivilegedOperations.class, new IInputMethodPrivilegedOperations.Default() {
                    @Override
                    public void hideMySoftInput(ImeTracker.Token token, int flags, int reason, AndroidFuture future) {
                        // The future is completed so the hide request gets its result.
                        hidden[0] = true;
                        future.complete(null);
                    }
                }));
        // After "th", -200 and -1 reach the alternate symbols page; the close key there must still
        // commit the composing word before hiding.
        press(-15, 't', 'h', -200, -1, -3);
        assertTrue(hidden[0]);
        // The word is committed as "the" with no space, and no composing region is left.
        assertEquals("the", text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
    }

    @Test
    public void emojiButtonAndKeyOpenThePopupWhoseTapsTypeAndBackspaceDeletes() {
        start(0, 0, "prefPrediction");
        // The same popup instance is checked after it is closed and reopened.
        PopupWindow popup = ReflectionHelpers.getField(ime, "emojiPopup");
        press(-15, 'h', 'i');
        click(R.id.btn_insert_emoticon);
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.emoji_grid);
        // A null view still reaches the grid's item listener; position 0 inserts EMOJI after the
        // composing "hi".
        grid.performItemClick(null, 0, 0);
        assertEquals("hi" + EMOJI, text());
        // The service is told the new cursor position, as Android would tell it after the insert,
        // before backspace runs.
        selectionMoved();
        // The emoji backspace acts on touch rather than click, so a down and up pair is
        // dispatched; it removes both chars of the emoji.
        touch(popup.getContentView().findViewById(R.id.emoji_backspace));
        assertEquals("hi", text());

        popup.getContentView().findViewById(R.id.emoji_close).performClick();
        assertFalse(popup.isShowing());
        // -999 reopens the popup from the keyboard, and the grid keeps its adapter across close
        // and reopen.
        press(-999);
        assertTrue(popup.isShowing());
        assertNotNull(grid.getAdapter());
    }
}
