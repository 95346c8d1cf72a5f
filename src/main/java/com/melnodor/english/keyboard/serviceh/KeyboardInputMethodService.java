package com.melnodor.english.keyboard.serviceh;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.prefs.store.KeyboardPrefs;
import com.melnodor.english.keyboard.Datash.AppConstantsKt;
import com.melnodor.english.keyboard.Modelh.DictionaryModels;
import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.util.PermissionUtil;
import com.melnodor.english.keyboard.util.TextCaseUtil;
import com.melnodor.english.keyboard.viewh.activities_u.PermissonActivity;
import com.melnodor.english.keyboard.viewh.activities_u.VoicePopup;
import com.melnodor.english.keyboard.viewh.customView_u.CandidateView;
import com.melnodor.english.keyboard.viewh.customView_u.MyLatinKeyboardView;
import com.melnodor.english.keyboard.viewh.customView_u.XmlKeyboard;
import com.melnodor.english.keyboard.viewh.emojicons_u.EmojiGrid;
import com.melnodor.english.keyboard.viewh.emojicons_u.EmojiPopup;
import com.melnodor.english.keyboard.viewh.emojicons_u.constants.EmojiConstants;
import com.melnodor.english.keyboard.viewh.emojicons_u.model.EmojiItem;
import com.melnodor.keyboard.arabickeypad.view.activity.SettingDashboardActivity;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;
import com.github.zagum.speechrecognitionview.adapters.RecognitionListenerAdapter;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing OnKeyboardActionListener lets keyboardView deliver onPress, onKey, onText,
 * onRelease and the swipe callbacks here, because onCreateInputView registers this service as its
 * listener. Implementing OnSharedPreferenceChangeListener lets onCreate register the service on
 * the default preferences, so changes there reload the feedback and prediction flags.
 */
@SuppressLint("NewApi")
public class KeyboardInputMethodService extends InputMethodService implements KeyboardView.OnKeyboardActionListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Inflated in onCreateInputView; setupSpeechDialog subtracts its height, together with
     * menuLayout's, from the root height when sizing the voice popup.
     */
    UnifiedNativeAdView adView;

    /**
     * Read once in onCreate from the default preferences; it only chooses which of two string
     * resources the voice-input toasts show.
     */
    boolean englishMode;

    List<String> suggestedWords;
    String[][] wordChoices;
    /**
     * True for number, date and phone fields. Symbol and shift keys then fall back to
     * numericKeyboard, the language button is ignored, and handleCharKey commits characters
     * directly without building a word. onFinishInput also sets it to true.
     */
    Boolean numberMode = false;
    /**
     * Current suggestion list. commitSuggestion commits the entry at the requested index, so index
     * 0 is the word used when a separator or flushComposing ends the word.
     */
    List<String> candidates;
    /*
     * language 0 = arb
     * language 1 = eng
     * */
    public int languageMode = 0;
    /**
     * Time of the last handleDelete call, in milliseconds. A delete less than 80 ms after the
     * previous one skips vibration and click sound, so held or rapidly repeated deletes stay
     * quiet.
     */
    long lastKeyTime = 0;
    /**
     * Created in onCreate with a SpeechListener attached; startSpeechRecognition hands it to the
     * progress view and starts listening on it, and onDestroy destroys it.
     */
    public SpeechRecognizer speechRecognizer;
    /**
     * View to recognition progress.
     */
    RecognitionProgressView speechView;
    /**
     * Mirrors whether the English letter layout is shown shifted. updateShiftForInput and
     * toggleShift read it to decide the next state, so it has to be updated together with each
     * setShifted call on that layout.
     */
    private boolean shifted;

    /**
     * Default shared preferences. This service is registered on them in onCreate, so any change
     * triggers onSharedPreferenceChanged, which re-reads the flags from KeyboardPrefs.
     */
    SharedPreferences prefs;

    private boolean forceCaps;
    /**
     * Set from the editor's cursor caps mode. While false, onKey switches to the English base
     * layout before typing any code from 65 to 90 (ASCII 'A' to 'Z'); switchToUrduShift sets it to
     * true so that its shifted layout stays on screen.
     */
    private boolean autoCapitalize;
    /**
     * When true, a non-word character ends the word by committing the first candidate instead of
     * the raw typed text; this applies in handleCharKey and in the Done action of
     * handleEnterAction.
     */
    private boolean autoComplete;
    /**
     * Set to ADD_SPACE by pickCompletion and pickCandidate just before they call commitSuggestion,
     * which then appends a space to the chosen candidate and resets this field to empty.
     */
    private String pendingAction = "";
    /**
     * Set for email-address fields in onStartInput. It selects the email layout variants in every
     * switch method and suppresses the suggestion row and the automatic shift changes.
     */
    private boolean passwordMode;
    public boolean vibrateEnabled;
    public boolean soundEnabled;
    /**
     * Whether key previews are allowed; onPress turns the preview on for an ordinary key only when
     * this is true, and onRelease turns it off again.
     */
    private boolean keyPreviewEnabled;
    public MyLatinKeyboardView keyboardView;
    /**
     * All layouts are built in onInitializeInterface. The switch methods compare
     * keyboardView.getKeyboard() against these fields with ==, so layout changes must go through
     * these exact instances; symbolsArabicAltKeyboard and symbolsArabicAlt2Keyboard are separate
     * instances of the same XML and are told apart only by identity.
     */
    private XmlKeyboard qwertyArabicKeyboard;
    private XmlKeyboard qwertyArabicShiftKeyboard;
    private XmlKeyboard arabicEmailKeyboard;
    private XmlKeyboard arabicEmailShiftKeyboard;
    private XmlKeyboard qwertyEngCommaKeyboard;
    private XmlKeyboard qwertyEngKeyboard;
    private XmlKeyboard engEmailKeyboard;
    private XmlKeyboard qwertyEngShiftKeyboard;
    private XmlKeyboard engShiftEmailKeyboard;
    private XmlKeyboard engEmailCommaKeyboard;
    private XmlKeyboard symbolsArabicKeyboard;
    private XmlKeyboard symbolsArabicAltKeyboard;
    private XmlKeyboard urduSymbolsKeyboard;
    private XmlKeyboard symbolsArabicAlt2Keyboard;
    private XmlKeyboard symbolsEngKeyboard;
    private XmlKeyboard symbolsEngAltKeyboard;
    private XmlKeyboard numericKeyboard;
    private XmlKeyboard emojiKeyboard;
    /**
     * The layout chosen for the editor in onStartInput, which passes it the editor's imeOptions;
     * onFinishInput resets it to the Arabic base layout.
     */
    private XmlKeyboard currentKeyboard;
    private XmlKeyboard unusedKeyboard;
    private XmlKeyboard fallbackKeyboard;
    /**
     * Root view returned by onCreateInputView; it is replaced every time that method inflates a
     * themed layout.
     */
    public LinearLayout inputLayout;

    /**
     * Theme colour for suggestion text and the language button label; it is passed to each new
     * WordListAdapter.
     */
    int candidateColor;

    /**
     * Themed button background picked in onCreateCandidatesView from themeIndex and applied to the
     * language button.
     */
    Drawable candidateDrawable;

    /**
     * Voice-input popup, created in onCreateInputView with a language label taken from
     * languageMode. VoicePopup.closed, a static flag, records whether it is open, and the toolbar
     * buttons check that flag before doing anything else.
     */
    VoicePopup speechDialog;
    /**
     * Emoji picker popup. showEmojiPopup resizes it and rewires its listeners each time it opens;
     * onStartInputView and onConfigurationChanged dismiss it.
     */
    EmojiPopup emojiPopup;

    /**
     * Intent to request speech recognization.
     */
    private Intent recognizerIntent;

    /**
     * Used to check available speech.
     */
    boolean speechAvailable;
    /**
     * Second recognizer created in onCreate; onDestroy destroys it, when non-null, before
     * destroying speechRecognizer.
     */
    private SpeechRecognizer pendingRecognizer;
    /**
     * Adapter currently attached to predictionList; each new suggestion list replaces it, and the
     * old adapter's word list is cleared first.
     */
    WordListAdapter wordAdapter;
    /**
     * Set to true when the user taps a suggestion row.
     */
    public boolean wordPicked;
    /**
     * True only when the editor asked for auto-completion (TYPE_TEXT_FLAG_AUTO_COMPLETE) and the
     * IME runs fullscreen. Then the editor's own CompletionInfo entries are shown and committed
     * instead of dictionary candidates, and refreshCandidates and refreshCompletions return early.
     */
    private boolean fullscreenMode;
    /**
     * Completions most recently supplied by the editor through onDisplayCompletions;
     * pickCompletion and pickCandidate index into it in fullscreen mode.
     */
    private CompletionInfo[] completionInfos;
    /**
     * onStartInput forces this to true and then text fields reload the stored preference. With it
     * off, typed characters are committed immediately and hardware keys skip the
     * MetaKeyKeyListener path in onKeyDown.
     */
    private boolean predictionEnabled;
    /**
     * The editor's TYPE_MASK_VARIATION bits, stored by onStartInput for text fields.
     */
    int inputVariation = 0;
    /**
     * Loaded from string resources in onCreate; a character counts as a separator when it occurs
     * anywhere in the corresponding string.
     */
    private String wordSeparators, specialSeparators;
    EditorInfo editorInfo;
    /**
     * Letters of the word being typed. It is pushed to the editor as composing text, looked up in
     * the dictionary, and emptied when the word is committed or the cursor leaves the composing
     * region.
     */
    public StringBuilder composingBuffer = new StringBuilder();
    /**
     * Width used when the layouts were last built; onInitializeInterface rebuilds them only when
     * getMaxWidth() returns a different value.
     */
    private int lastMaxWidth;
    Context appContext;
    /**
     * Theme number 0 to 5 from KeyboardPrefs, read in onCreateInputView; onCreateCandidatesView
     * throws IllegalStateException for any other value.
     */
    int themeIndex = 0;
    /**
     * True while the recognizer reports speech in progress; the mic button starts a new
     * recognition only when it is false.
     */
    public boolean listening = false;
    public Button languageButton;
    private ImageView settingsButton;
    private ImageView micButton;
    private ImageView emoticonButton;
    private ImageView themeButton;


    /**
     * Checks the code, narrowed to a char, against the special-separator resource string. onKey
     * asks this only after isWordSeparator matched, and a match types the character through
     * handleCharKey instead of ending the word.
     */
    public boolean isSpecialSeparator(int code) {
        char codeChar = (char) code;
        String codeString = String.valueOf(codeChar);

        return specialSeparators.contains(codeString);
    }

    /**
     * Checks the code, narrowed to a char, against the word-separator resource string, so any
     * character listed there ends the current word in onKey.
     */
    public boolean isWordSeparator(int code) {
        char codeChar = (char) code;
        String codeString = String.valueOf(codeChar);

        return wordSeparators.contains(codeString);
    }


    /**
     * Hardware meta-key (Shift, Alt) state tracked with MetaKeyKeyListener across onKeyDown,
     * onKeyUp and handleHardwareKey; onStartInput zeroes it unless the same input is restarting.
     */
    private long metaState;
    TextView adLabel;
    /**
     * Horizontal suggestion list. It shares the toolbar area with buttonsTopLayout:
     * showPredictions and hidePredictions each make one of the two visible and the other
     * invisible.
     */
    RecyclerView predictionList;

    /**
     * INVISIBLE rather than GONE keeps the list's space, so swapping it with the button row does
     * not change the toolbar height. Any exception, such as one raised before the views exist, is
     * printed and ignored, so callers may invoke this at any point in the lifecycle.
     */
    private void hidePredictions() {
        try {
            if (predictionList.equals(null))
                return;
            else {
                predictionList.setVisibility(View.INVISIBLE);
                buttonsTopLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Counterpart of hidePredictions: shows the suggestion list in place of the toolbar buttons,
     * with the same exception handling.
     */
    private void showPredictions() {
        try {
            if (predictionList.equals(null))
                return;
            else {
                predictionList.setVisibility(View.VISIBLE);
                buttonsTopLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * System vibrator fetched in onCreate; vibrateKey uses it for key feedback.
     */
    private Vibrator vibrator;

    private static final List<String> commonKeys = new ArrayList<String>();

    /**
     * Built-in key code for delete
     */
    public static final int KEYCODE_DELETE = -5;
    /**
     * Built-in key code for Arabic
     */
    public static final int KEYCODE_ARABIC = -14;
    /**
     * Built-in key code for English
     */
    public static final int KEYCODE_ENGLISH = -15;
    /**
     * Built-in key code for symbols
     */
    public static final int KEYCODE_SYMBOLS = -2;
    /**
     * Negative values are key codes defined by the keyboard XML layouts; onKey dispatches on these
     * constants and also on a few bare literals (-100, -101, -200, -300, -800, -16).
     */
    public static final int KEYCODE_SYMBOLS_ARABIC_ALT = -301;
    public static final int KEYCODE_EMOJI = -999;
    public static final int KEYCODE_SYMBOLS_ENGLISH_ALT = -402;
    /**
     * Built-in key code for Urdu Shift keyboard
     */
    public static final int KEYCODE_SHIFTURDU = -11;
    /**
     * Built-in key code for Eng  Shift keyboard
     */
    public static final int KEYCODE_SHIFTENG = -12;

    /**
     * Other keys
     */
    public static final int KEYCODE_SHIFT = -1;
    /**
     * Closes the keyboard through closeKeyboard.
     */
    private static final int KEYCODE_CANCEL = -3;
    /**
     * Opens the settings dashboard directly from onKey.
     */
    private static final int KEYCODE_SETTINGS = -17;
    /**
     * Codes -46 to -54 each insert a fixed domain suffix through onText.
     */
    public static final int KEYCODE_COM = -46;
    public static final int KEYCODE_GOV = -47;
    public static final int KEYCODE_GO_US = -48;
    public static final int KEYCODE_EDU = -49;
    public static final int KEYCODE_OR_US = -50;
    public static final int KEYCODE_ORG = -51;
    public static final int KEYCODE_CO_US = -52;
    public static final int KEYCODE_NET = -53;
    public static final int KEYCODE_US = -54;

    /**
     * True while the Arabic shift layout is showing; onKey restores the base layout after the next
     * character key, so the shift applies to one character only.
     */
    private boolean showingAltKeyboard = false;


    /**
     * The popups are dismissed because they are anchored to the current layout. A non-empty
     * composing word is committed to the editor in non-email fields so it is not lost across the
     * configuration change; other exceptions from the popups are printed and ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        try {
            if (emojiPopup.isShowing()) {
                emojiPopup.dismiss();
            }
            if (speechDialog.isShowing()) {
                speechDialog.dismiss();
            }
        } catch (NullPointerException n) {
            // popups not created yet
        } catch (Exception e) {
            e.printStackTrace();
        }

        InputConnection ic = getCurrentInputConnection();

        if (composingBuffer.length() > 0) {

            if (!passwordMode) {

                showPredictions();

                if (ic != null) {
                    ic.commitText(composingBuffer, 1);
                }
            } else {
                hidePredictions();

            }
        } else {
            try {

                hidePredictions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The superclass call comes last, after the composing word has been handled through the
        // current input connection.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs once per service instance, before any view exists; it loads the preferences, the two
     * speech recognizers, the separator strings and the dictionary that the rest of the class
     * depends on.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate() {

        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        englishMode = prefs.getBoolean(getResources().getString(R.string.language_en), false);
        appContext = getApplicationContext();

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        // Records whether any speech-recognition service exists; when it is false the mic button
        // shows a not-supported toast instead of starting recognition.
        speechAvailable = SpeechRecognizer.isRecognitionAvailable(this);

        pendingRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(new SpeechListener());
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Both separator strings must be loaded before the first onKey call, since isWordSeparator
        // and isSpecialSeparator dereference them.
        wordSeparators = getResources().getString(R.string.word_separators);
        specialSeparators = getResources().getString(R.string.special_separators);

        // Dictionary built from the raw dict resource; updateCompletionsFromDictionary and
        // updateComposingCompletions query it with the lowercased typed word.
        dictionary = DictionaryModels.getInstance(getResources()
                .openRawResource(R.raw.dict));


        commonKeys.add("the");
        commonKeys.add("of");
        commonKeys.add("and");
        commonKeys.add("to");
        commonKeys.add("in");
        commonKeys.add("for");
        commonKeys.add("is");
        commonKeys.add("on");
        commonKeys.add("that");
        commonKeys.add("by");
        commonKeys.add("with");
        commonKeys.add("this");
        commonKeys.add("i");
    }

    private DictionaryModels dictionary;

    /**
     * Pushes the buffer to the editor as composing text, asks the dictionary for completions of
     * its lowercased form, passes each candidate through TextCaseUtil.copyUpperCaseFlags with the
     * typed text so case handling lives there, and hands the list to showCandidateList for the
     * suggestion row. Example: typing 'Ca' queries 'ca'. With no input connection the first call
     * throws NullPointerException, which handleCharKey catches around this call.
     */
    private void updateCompletionsFromDictionary() {

        candidates = new ArrayList<String>();

        getCurrentInputConnection().setComposingText(composingBuffer, 1);

        candidates = dictionary.complete(composingBuffer.toString().toLowerCase());

        for (int i = 0; i < candidates.size(); i++) {
            candidates.set(i, TextCaseUtil.copyUpperCaseFlags(composingBuffer.toString(), candidates.get(i)));
        }
        showCandidateList(candidates, null, true, true);

    }

    /**
     * Builds the candidate bar: a CandidateView placed inside the wordsbar container, plus theme
     * styling for the language button. onCreateInputView calls it through setCandidatesView after
     * finding languageButton; the suggestions themselves are shown in predictionList by
     * showCandidateList.
     */
    @Override
    public View onCreateCandidatesView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View layout = layoutInflater.inflate(R.layout.mylayout, null);

        LinearLayout linear = layout.findViewById(R.id.wordsbar);
        candidateView = new CandidateView(this);

        candidateView.setService(this);

        // Shows the suggestion row only when a word is being composed and the field is not an
        // email field.
        if (composingBuffer.length() > 0 && !passwordMode) {
            showPredictions();

        } else {
            hidePredictions();
        }

        // Themes 0 to 5 each have their own button background; theme 5 also stores the index in
        // EmojiConstants before the general assignment below.
        switch (themeIndex) {
            case 0:
                candidateDrawable = getResources().getDrawable(R.drawable.keyboard_btn1);
                break;
            case 1:
                candidateDrawable = getResources().getDrawable(R.drawable.keyboard_btn2);
                break;

            case 2:
                candidateDrawable = getResources().getDrawable(R.drawable.keyboard_btn3);
                break;
            case 3:
                candidateDrawable = getResources().getDrawable(R.drawable.keyboard_btn4);
                break;
            case 4:
                candidateDrawable = getResources().getDrawable(R.drawable.keyboard_btn5);
                break;
            case 5:
                EmojiConstants.themeIndex = themeIndex;
                candidateDrawable = getResources().getDrawable(R.drawable.keyboard_btn6);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + themeIndex);
        }
        candidateColor = getResources().getColor(R.color.bg_color);
        EmojiConstants.themeIndex = themeIndex;
        // languageButton is null when the framework asks for the candidates view before
        // onCreateInputView has run; that NullPointerException is ignored here.
        try {
            languageButton.setBackground(candidateDrawable);

        } catch (NullPointerException n) {

        }

        languageButton.setTextColor(candidateColor);

        // The container fills the width and takes a weight of 0.5 within its parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 0.5f;
        linear.setLayoutParams(params);
        linear.addView(candidateView);
        return linear;
    }

    private CandidateView candidateView;

    RelativeLayout menuLayout;
    RelativeLayout buttonsTopLayout;
    public LinearLayout rootLayout;

    /**
     * Inflates one of six themed layouts, finds the keyboard, suggestion row and toolbar buttons
     * in it, and wires their click handlers. It runs on first display and again from
     * onStartInputView, so every field it assigns is replaced each time input starts.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateInputView() {
        keyboardView = null;

        // Theme number from KeyboardPrefs; layouts input and input_1 to input_5 correspond to
        // themes 0 to 5 and share view ids, so the code after the switch does not depend on the
        // theme.
        themeIndex = KeyboardPrefs.getInstance(appContext).getInt(AppConstantsKt.getThemeKey());


        switch (themeIndex) {
            case 0:
                inputLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.input, null);
                rootLayout = inputLayout.findViewById(R.id.mainLayout);
                keyboardView = rootLayout.findViewById(R.id.urduSimple);
                adLabel = inputLayout.findViewById(R.id.tvAdLabel);
                adLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color));
                break;
            case 1:
                inputLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.input_1, null);
                rootLayout = inputLayout.findViewById(R.id.mainLayout);
                keyboardView = rootLayout.findViewById(R.id.urduSimple);
                adLabel = inputLayout.findViewById(R.id.tvAdLabel);
                adLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color));

                break;

            case 2:
                inputLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.input_2, null);
                rootLayout = inputLayout.findViewById(R.id.mainLayout);
                keyboardView = rootLayout.findViewById(R.id.urduSimple);
                adLabel = inputLayout.findViewById(R.id.tvAdLabel);
                adLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color));

                break;

            case 3:
                inputLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.input_3, null);
                rootLayout = inputLayout.findViewById(R.id.mainLayout);
                keyboardView = rootLayout.findViewById(R.id.urduSimple);
                adLabel = inputLayout.findViewById(R.id.tvAdLabel);
                adLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color));

                break;
            case 4:
                inputLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.input_4, null);
                rootLayout = inputLayout.findViewById(R.id.mainLayout);
                keyboardView = rootLayout.findViewById(R.id.urduSimple);
                adLabel = inputLayout.findViewById(R.id.tvAdLabel);
                adLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color));

                break;
            case 5:
                inputLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.input_5, null);
                rootLayout = inputLayout.findViewById(R.id.mainLayout);
                keyboardView = rootLayout.findViewById(R.id.urduSimple);
                adLabel = inputLayout.findViewById(R.id.tvAdLabel);
                adLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color));

                break;

            default:
                break;
        }

        // Registers this service so key events from the view reach onKey, onPress and onRelease.
        keyboardView.setOnKeyboardActionListener(this);

        // Preferences are re-read on every rebuild so the new view reflects changes made while the
        // keyboard was hidden.
        loadVibrateSoundPrefs();
        loadKeyPreviewPref();
        loadAutoCompletePref();
        loadPredictionPref();
        languageButton = rootLayout.findViewById(R.id.btn_switch_language);

        predictionList = rootLayout.findViewById(R.id.prediction);

        predictionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Starts the new view with an empty candidate list.
        candidates = new ArrayList<String>();

        buttonsTopLayout = rootLayout.findViewById(R.id.buttons_top);

        // Needs keyboardView and languageButton, both found above, to choose the layout and the
        // button label.
        updateKeyboardForState();
        // Must run after languageButton is assigned, because onCreateCandidatesView styles it.
        setCandidatesView(onCreateCandidatesView());
        // Previews stay off until onPress enables them for an ordinary key.
        keyboardView.setPreviewEnabled(false);

        adView = (UnifiedNativeAdView) getLayoutInflater()
                .inflate(R.layout.ad_unified_above_kb, null);


        // The popup's language label follows the language active when the view was built.
        speechDialog = languageMode == 0 ? new VoicePopup(keyboardView, this, themeIndex, "Urdu")
                : new VoicePopup(keyboardView, this, themeIndex, "English");
        speechDialog.observeKeyboardHeight();
        // Initially sized to the keyboard's height; setupSpeechDialog resizes it again before each
        // display.
        speechDialog.updateSize(ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getKeyboard().getHeight());

        emojiPopup = new EmojiPopup(keyboardView, this);
        emojiPopup.observeKeyboardHeight();
        // rootLayout has not been laid out yet, so this height can be zero; showEmojiPopup sets
        // the real size before each display.
        emojiPopup.updateSize(ViewGroup.LayoutParams.MATCH_PARENT, rootLayout.getHeight());
        settingsButton = rootLayout.findViewById(R.id.btn_settings);
        menuLayout = rootLayout.findViewById(R.id.menuee);
        // The settings button opens the dashboard and, if the voice popup is open, closes it,
        // clears listening and marks it closed.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();

                if (!VoicePopup.closed) {
                    speechDialog.dismissVoice();
                    listening = false;
                    speechDialog.dismiss();
                    VoicePopup.closed = true;

                }


            }
        });
        micButton = rootLayout.findViewById(R.id.mic);
        micButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View v) {


                // The mic button toggles: a press while the voice popup is open just closes it.
                if (!VoicePopup.closed) {
                    speechDialog.dismiss();
                    VoicePopup.closed = true;
                    return;
                }
                // Without RECORD_AUDIO permission a permission activity is started instead;
                // FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start
                // it in.
                if (!PermissionUtil.hasPermissions(appContext, Manifest.permission.RECORD_AUDIO)) {
                    Intent alertIntent = new Intent(KeyboardInputMethodService.this, PermissonActivity.class);
                    alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("call", "service");
                    startActivity(alertIntent);
                } else {
                    // Recognition starts only when not already listening and a recognition service
                    // exists; closed is cleared first so the other buttons treat the popup as
                    // open.
                    if (!listening) {
                        try {
                            if (speechAvailable) {

                                VoicePopup.closed = false;
                                startSpeechRecognition();
                            } else {

                                Toast toastMessage = englishMode ? Toast.makeText(appContext, R.string.not_supported_fa,
                                        Toast.LENGTH_SHORT) : Toast.makeText(appContext, R.string.not_supported,
                                        Toast.LENGTH_SHORT);
                                toastMessage.show();
                            }
                        } catch (ActivityNotFoundException e) {
                            // The not-supported toast is also shown if starting recognition throws
                            // ActivityNotFoundException.
                            Toast toastMessage = englishMode ? Toast.makeText(getApplicationContext(), R.string.not_supported_fa,
                                    Toast.LENGTH_SHORT) : Toast.makeText(getApplicationContext(), R.string.not_supported,
                                    Toast.LENGTH_SHORT);
                            toastMessage.show();
                        }
                    }

                }


            }
        });

        emoticonButton = rootLayout.findViewById(R.id.btn_insert_emoticon);
        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening emoji ends any voice session first: the recognizer stops listening and
                // the progress animation halts before the emoji popup appears.
                if (!VoicePopup.closed) {
                    speechDialog.dismissVoice();
                    listening = false;
                    speechRecognizer.stopListening();
                    speechView.stop();
                    VoicePopup.closed = true;
                }
                showEmojiPopup();
            }
        });

        themeButton = rootLayout.findViewById(R.id.btn_theme);
        // The theme button opens the same dashboard as settings, after closing the voice popup,
        // but without the extra that openSettings adds.
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VoicePopup.closed) {
                    speechDialog.dismissVoice();
                    listening = false;
                    speechDialog.dismiss();
                    VoicePopup.closed = true;
                }
                Intent settings_intent = new Intent(getApplicationContext(),
                        SettingDashboardActivity.class);
                settings_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settings_intent);
            }
        });


        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Language switching is ignored in number and email fields.
                if (numberMode || passwordMode) {
                    return;
                }
                // A press while voice input is open only closes it; the next press switches
                // language.
                if (!VoicePopup.closed) {
                    speechDialog.dismissVoice();
                    listening = false;
                    speechDialog.dismiss();
                    VoicePopup.closed = true;
                    return;
                }

                // Toggles between languageMode 1 (English) and 0, and the button label names the
                // language the next press will switch to. Feedback is given here for the English
                // switch because switchToEnglish gives none, while switchToArabic gives its own.
                if (languageMode == 1) {
                    switchToArabic(KEYCODE_ARABIC);
                    languageButton.setText(R.string.eng_ime);
                } else {
                    if (vibrateEnabled) {
                        vibrateKey();
                    }

                    if (soundEnabled) {
                        playClickSound((char) KEYCODE_ENGLISH);
                    }
                    switchToEnglish(KEYCODE_ENGLISH);
                    languageButton.setText(R.string.label_arabic);
                }
            }
        });
        return inputLayout;
    }

    /**
     * Outside fullscreen mode the content inset is moved up to the visible top, so the
     * application's window is resized to end above the whole visible keyboard area.
     */
    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    @Override
    public void onDestroy() {

        // Both recognizers created in onCreate are destroyed; speechRecognizer is not null-checked
        // because onCreate creates it before anything else uses it.
        if (pendingRecognizer != null) {
            pendingRecognizer.destroy();

        }
        speechRecognizer.destroy();
        super.onDestroy();
    }

    /**
     * Editor-supplied completions are used only in fullscreen mode. Null entries are skipped, and
     * the remaining texts only decide whether the candidates view is shown, while the array itself
     * is kept for pickCompletion and pickCandidate.
     */
    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        if (fullscreenMode) {
            completionInfos = completions;

            if (completions == null)
                showCompletionList(null, null, false, false);
            else {
                List<String> suggestions = new ArrayList<String>();

                for (CompletionInfo ci : completions) {
                    if (ci == null)
                        continue;
                    suggestions.add(ci.getText().toString());
                }

                showCompletionList(suggestions, null, true, true);
            }
        }
    }

    /**
     * The buffer is emptied before refreshCandidates, so the else branch below always runs: the
     * candidates view is hidden and numberMode becomes true until onStartInput sets it again for
     * the next field. currentKeyboard then returns to the Arabic base layout.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();

        composingBuffer.setLength(0);
        refreshCandidates();
        if (composingBuffer.length() > 0) {
            setCandidatesViewShown(true);
            numberMode = false;
        } else {
            setCandidatesViewShown(false);
            numberMode = true;
        }
        currentKeyboard = qwertyArabicKeyboard;

        // clear the input on ending input view
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    /**
     * Builds all layouts on the first call; afterwards it rebuilds them only when the maximum
     * width changed, for example after rotation, and otherwise keeps the existing instances.
     */
    @Override
    public void onInitializeInterface() {
        if (qwertyArabicKeyboard != null) {
            // Configuration change could have changed orientation,
            // so reload the keyboards.
            int displayWidth = getMaxWidth();
            if (displayWidth == lastMaxWidth) {
                return;
            }
            lastMaxWidth = displayWidth;
        }

        qwertyArabicKeyboard = new XmlKeyboard(this, R.xml.qwerty_arb);
        arabicEmailKeyboard = new XmlKeyboard(this, R.xml.arabic_email);
        qwertyArabicShiftKeyboard = new XmlKeyboard(this, R.xml.qwerty_arb_c);
        arabicEmailShiftKeyboard = new XmlKeyboard(this, R.xml.arabic_email2);
        symbolsArabicKeyboard = new XmlKeyboard(this, R.xml.symbols_arabic);
        symbolsArabicAlt2Keyboard = new XmlKeyboard(this, R.xml.symbols_arabic2);
        urduSymbolsKeyboard = new XmlKeyboard(this, R.xml.urdu_symbols);
        symbolsEngKeyboard = new XmlKeyboard(this, R.xml.symbols_eng);
        symbolsEngAltKeyboard = new XmlKeyboard(this, R.xml.symbols_eng2);
        numericKeyboard = new XmlKeyboard(this, R.xml.keypad_num);
        qwertyEngKeyboard = new XmlKeyboard(this, R.xml.qwerty_eng);
        engEmailKeyboard = new XmlKeyboard(this, R.xml.eng_email);
        qwertyEngCommaKeyboard = new XmlKeyboard(this, R.xml.qwerty_eng_c);
        engEmailCommaKeyboard = new XmlKeyboard(this, R.xml.eng_c_email);
        qwertyEngShiftKeyboard = new XmlKeyboard(this, R.xml.qwerty_eng_shift);
        engShiftEmailKeyboard = new XmlKeyboard(this, R.xml.eng_shift_email);
        emojiKeyboard = new XmlKeyboard(this, R.xml.qwerty_emoji);
        symbolsArabicAltKeyboard = new XmlKeyboard(this, R.xml.symbols_arabic2);

    }

    /**
     * Dispatches every soft-key code and every character produced by handleHardwareKey. Order
     * matters: separators are checked before the newline and the negative control codes, and any
     * code not matched falls to the last branch, which treats it as a typed character.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        if (isWordSeparator(primaryCode)) {
            if (isSpecialSeparator(primaryCode)) {
                handleCharKey(primaryCode);
            } else {
                if (vibrateEnabled) {
                    vibrateKey();
                }

                if (soundEnabled) {
                    playClickSound((char) primaryCode);
                }

                // A plain separator ends the word: the composing word is committed, as the first
                // candidate when one exists (see commitSuggestion), then the separator is sent and
                // the English shift state is recomputed, e.g. to capitalise after '. ' when the
                // editor reports a caps mode.
                flushComposing(getCurrentInputConnection());
                sendCharacter(primaryCode);
                updateShiftForInput(getCurrentInputEditorInfo());

            }
        } else if (primaryCode == '\n') {
            handleEnterAction(primaryCode);
        } else if (primaryCode == KEYCODE_DELETE) {

            // Reads the whole field text to decide the English shift: an empty field shows the
            // shifted layout so new text starts capitalised. The delete itself runs only when the
            // field has text; any exception, such as a null connection or null extracted text,
            // falls back to handleDelete.
            try {
                InputConnection ic = getCurrentInputConnection();
                String Str = ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString();
                int Length = Str.length();
                if (languageMode == 1 && !passwordMode) {
                    try {
                        if (Length > 0) {
                            keyboardView.setShifted(false);
                        } else {
                            keyboardView.setShifted(true);
                        }
                    } catch (Exception e) {
                        if (!passwordMode) {
                            keyboardView.setShifted(true);
                        }
                    }
                }
                if (!Str.equals("")) {
                    handleDelete(primaryCode);
                } else if (passwordMode) {
                    keyboardView.setShifted(false);
                }
            } catch (Exception e) {
                handleDelete(primaryCode);
            }
        } else if (primaryCode == KEYCODE_COM) {
            insertDotCom(primaryCode);
        } else if (primaryCode == KEYCODE_GOV) {
            insertDotGov(primaryCode);
        } else if (primaryCode == KEYCODE_GO_US) {
            insertDotGoUs(primaryCode);
        } else if (primaryCode == KEYCODE_EDU) {
            insertDotEdu(primaryCode);
        } else if (primaryCode == KEYCODE_OR_US) {
            insertDotOrUs(primaryCode);
        } else if (primaryCode == KEYCODE_ORG) {
            insertDotOrg(primaryCode);
        } else if (primaryCode == KEYCODE_CO_US) {
            insertDotCoUs(primaryCode);
        } else if (primaryCode == KEYCODE_NET) {
            insertDotNet(primaryCode);
        } else if (primaryCode == KEYCODE_US) {
            insertDotUs(primaryCode);

        } else if (primaryCode == -101) {
            // -101 returns from the Arabic shift layout to the base layout.
            handleEmojiBack(primaryCode);
        } else if (primaryCode == KEYCODE_SHIFT) {

            toggleShift(primaryCode);
        } else if (primaryCode == KEYCODE_CANCEL) {
            closeKeyboard();

        } else if (primaryCode == KEYCODE_SYMBOLS) {
            toggleSymbolKeyboard(primaryCode);
        } else if (primaryCode == KEYCODE_SHIFTURDU) {

            switchToUrduShift(primaryCode);

        } else if (primaryCode == KEYCODE_SHIFTENG) {

            handleShift(primaryCode);

        } else if (primaryCode == KEYCODE_ENGLISH) {
            if (vibrateEnabled) {
                vibrateKey();
            }
            if (soundEnabled) {
                playClickSound((char) primaryCode);
            }
            switchToEnglish(KEYCODE_ENGLISH);

        } else if (primaryCode == KEYCODE_ARABIC) {
            switchToArabic(primaryCode);
        } else if (primaryCode == -100) {
            // -100 moves the Arabic letter, email or alternate-symbol layouts to their shifted
            // variants.
            handleArabicSwitch(primaryCode);

        } else if (primaryCode == -200) {

            // -200 shows digits in number fields and English symbols elsewhere.
            switchToNumeric(primaryCode);

        } else if (primaryCode == -800) {
            // -800 shows urduSymbolsKeyboard, or digits in number fields.
            switchToEmailSymbols(primaryCode);
        } else if (primaryCode == -300) {
            // -300 shows the emoji key layout, which is separate from the emoji popup opened by
            // KEYCODE_EMOJI.
            switchToEmoji(primaryCode);
        } else if (primaryCode == KEYCODE_SYMBOLS_ENGLISH_ALT || primaryCode == KEYCODE_SYMBOLS_ARABIC_ALT) {
            switchToSymbolsAlt();
        } else if (primaryCode == -16) {
            // -16 opens settings with the extra that openSettings adds; KEYCODE_SETTINGS below
            // opens the same dashboard without it.
            openSettings();
        } else if (primaryCode == KEYCODE_EMOJI) {
            showEmojiPopup();
        } else if (primaryCode == KEYCODE_SETTINGS) {
            startActivity(new Intent(getApplicationContext(), SettingDashboardActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // Uppercase ASCII codes (65 to 90) first switch to the English base layout unless
            // autoCapitalize is set. Then, if the Arabic shift layout was showing, the base layout
            // returns: shift followed by one Arabic letter types that shifted letter and falls
            // back to unshifted.
            if ((primaryCode >= 65 && primaryCode <= 90) && !autoCapitalize) {
                handleShift(primaryCode);
            }
            if (showingAltKeyboard == true) {
                restoreArabicKeyboard();
            }
            handleCharKey(primaryCode);
        }
    }


    /**
     * Each domain helper ignores its argument and passes a fixed suffix to onText, which commits
     * the pending word first; a committed 'example' followed by KEYCODE_COM leaves 'example.com'
     * in the field.
     */
    private void insertDotNet(int primaryCode) {
        onText(".net");
    }

    private void insertDotUs(int primaryCode) {
        onText(".us");
    }

    private void insertDotCom(int primaryCode) {
        onText(".com");
    }

    private void insertDotCoUs(int primaryCode) {
        onText(".co.us");
    }

    private void insertDotOrg(int primaryCode) {
        onText(".org");
    }

    private void insertDotOrUs(int primaryCode) {
        onText(".or.us");
    }

    private void insertDotEdu(int primaryCode) {
        onText(".edu");
    }

    private void insertDotGoUs(int primaryCode) {
        onText(".go.us");
    }

    private void insertDotGov(int primaryCode) {
        onText(".gov");
    }

    /**
     * Letters and digits in any script count as word characters; everything else, such as
     * punctuation and space, ends the word in handleCharKey.
     */
    private boolean isWordChar(int keyCode) {
        return Character.isLetter(keyCode) || Character.isDigit(keyCode);
    }

    /**
     * Handles hardware keys while the IME is active. Back first lets the keyboard view close any
     * open popup keyboard; Delete with a composing word goes through onKey so the buffer and
     * suggestions stay in step; Enter returns false so the event reaches the application.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DEL:
                if (composingBuffer.length() > 0 && !passwordMode) {
                    showPredictions();
                    onKey(KEYCODE_DELETE, null);
                    return true;
                }

                hidePredictions();

                break;
            case KeyEvent.KEYCODE_ENTER:
                return false;
            case KeyEvent.KEYCODE_SPACE:
                // Alt+Space types "android"
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyCode(KeyEvent.KEYCODE_A);
                        sendKeyCode(KeyEvent.KEYCODE_N);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        sendKeyCode(KeyEvent.KEYCODE_R);
                        sendKeyCode(KeyEvent.KEYCODE_O);
                        sendKeyCode(KeyEvent.KEYCODE_I);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                // falls through
            default:
                // With predictions on, handleHardwareKey turns the key into a character and routes
                // it through onKey; when it produces none, the superclass handles the key.
                if (predictionEnabled && handleHardwareKey(keyCode, event)) {
                    return true;
                }

                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Long presses are handled exactly as in onKeyDown, including the Alt+Space sequence.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DEL:
                if (composingBuffer.length() > 0 && !passwordMode) {
                    showPredictions();
                    onKey(KEYCODE_DELETE, null);
                    return true;
                }
                hidePredictions();
                break;
            case KeyEvent.KEYCODE_ENTER:
                return false;
            case KeyEvent.KEYCODE_SPACE:
                // Alt+Space types "android"
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyCode(KeyEvent.KEYCODE_A);
                        sendKeyCode(KeyEvent.KEYCODE_N);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        sendKeyCode(KeyEvent.KEYCODE_R);
                        sendKeyCode(KeyEvent.KEYCODE_O);
                        sendKeyCode(KeyEvent.KEYCODE_I);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                // falls through
            default:
                if (predictionEnabled && handleHardwareKey(keyCode, event)) {
                    return true;
                }
                break;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Releasing a meta key updates metaState so handleHardwareKey no longer sees Shift or Alt as
     * held.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (predictionEnabled) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Key previews are turned off for layout, shift, settings, Enter and space keys, and turned on
     * for other keys only when the preference allows; onRelease turns them off again, so each
     * preview lasts one press.
     */
    @Override
    public void onPress(int primaryCode) {

        if (primaryCode == KEYCODE_SHIFT || primaryCode == KEYCODE_SYMBOLS ||
                primaryCode == KEYCODE_SHIFTURDU || primaryCode == KEYCODE_SHIFTENG || primaryCode == KEYCODE_ARABIC
                || primaryCode == KEYCODE_SETTINGS || primaryCode == KEYCODE_ENGLISH
                || primaryCode == '\n' || primaryCode == ' ' ||
                primaryCode == -100 || primaryCode == -200 || primaryCode == -16) {
            keyboardView.setPreviewEnabled(false);
        } else {
            try {
                if (keyPreviewEnabled)
                    keyboardView.setPreviewEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        keyboardView.setPreviewEnabled(false);
    }

    /**
     * The changed key is ignored; all four preference groups are reloaded on any change.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        loadVibrateSoundPrefs();
        loadKeyPreviewPref();
        loadAutoCompletePref();
        loadPredictionPref();
    }


    private void loadAutoCompletePref() {
        autoComplete = KeyboardPrefs.getInstance(appContext).getBoolean("prefAutoComplate");
    }

    /**
     * Turning predictions off also hides the suggestion row immediately.
     */
    private void loadPredictionPref() {
        predictionEnabled = KeyboardPrefs.getInstance(appContext).getBoolean("prefPrediction");

        if (!predictionEnabled) {
            hidePredictions();
        }
    }

    /**
     * Prepares state for a new editor: the composing word and suggestions are cleared, fullscreen
     * completions reset, and the layout, passwordMode, numberMode and shift state are chosen from
     * the editor's input class and variation. metaState survives only when the same editor is
     * restarting.
     */
    @Override
    public void onStartInput(EditorInfo ei, boolean restarting) {
        super.onStartInput(ei, restarting);
        editorInfo = ei;
        composingBuffer.setLength(0);
        refreshCandidates();

        if (!restarting) {
            metaState = 0;
        }

        // Forced on first; only the text branch reloads the stored preference, so other input
        // classes keep predictions enabled.
        predictionEnabled = true;

        fullscreenMode = false;

        completionInfos = null;

        int inputClass = editorInfo.inputType & InputType.TYPE_MASK_CLASS;

        if (inputClass == InputType.TYPE_CLASS_TEXT) {
            numberMode = false;
            hidePredictions();
            // Text fields start on the base letter layout of the current language.
            currentKeyboard = languageMode == 0 ? qwertyArabicKeyboard : qwertyEngKeyboard;
            loadPredictionPref();

            inputVariation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;

            // Email-address fields switch to English and set passwordMode, which selects email
            // layout variants and hides suggestions; switchToEnglish, when the view exists, also
            // stores English as the input language.
            if (inputVariation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                switchToEnglish(KEYCODE_ENGLISH);
                passwordMode = true;
            } else {
                passwordMode = false;
            }


            // fullscreenMode becomes true only when the editor requested auto-completion and the
            // IME is fullscreen.
            if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                fullscreenMode = isFullscreenMode();
            }

            // Web edit text fields start unshifted; other text fields get the cursor-based shift
            // logic of updateShiftForInput.
            if (inputVariation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                updateShiftState(editorInfo, false);

            } else {
                updateShiftForInput(editorInfo);
            }
        } else if (inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_DATETIME ||
                inputClass == InputType.TYPE_CLASS_PHONE) {
            // Number, date and phone fields use the numeric layout and stop building words.
            numberMode = true;
            currentKeyboard = numericKeyboard;

        } else if (inputClass == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
            currentKeyboard = languageMode == 0 ? this.arabicEmailKeyboard : engEmailKeyboard;
            passwordMode = true;
        } else if (inputClass == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)) {
            currentKeyboard = languageMode == 0 ? this.arabicEmailKeyboard : engEmailKeyboard;
            passwordMode = true;
        } else {

            // Other classes, such as TYPE_NULL, keep the passwordMode from the previous field and
            // pick the matching layout for the current language.
            numberMode = false;
            hidePredictions();
            if (languageMode == 0) {
                if (this.passwordMode) {
                    currentKeyboard = arabicEmailKeyboard;
                } else if (!passwordMode) {
                    currentKeyboard = qwertyArabicKeyboard;
                }
            } else {
                if (this.passwordMode) {
                    currentKeyboard = engEmailKeyboard;
                } else if (!passwordMode) {
                    currentKeyboard = qwertyEngKeyboard;
                }
            }

            try {
                updateShiftForInput(editorInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The chosen layout receives the editor's imeOptions; this dereferences currentKeyboard,
        // so onInitializeInterface must have built the layouts first.
        currentKeyboard.setImeOptions(getResources(), editorInfo.imeOptions);
    }

    /**
     * Acts only in English mode while the English base layout is on screen. If the editor reports
     * a caps mode at the cursor, it shifts unless already shifted; otherwise it looks at the field
     * text: text present unshifts, and an empty field toggles between shifted and unshifted.
     * Example: in an empty field the first call shifts, and a second call with the field still
     * empty unshifts. Email fields are left alone in the no-caps case.
     */
    private void updateShiftForInput(EditorInfo info) {
        if (languageMode == 1) {
            if (info == null || keyboardView == null)
                return;

            if (qwertyEngKeyboard == keyboardView.getKeyboard()) {
                int caps = 0;
                EditorInfo ei = getCurrentInputEditorInfo();
                if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                    // getCursorCapsMode returns non-zero when the editor wants the next character
                    // capitalised, e.g. at the start of a sentence in a
                    // TYPE_TEXT_FLAG_CAP_SENTENCES field.
                    caps = getCurrentInputConnection().getCursorCapsMode(info.inputType);
                }
                autoCapitalize = forceCaps || caps != 0;
                if (!autoCapitalize) {
                    try {
                        if (passwordMode) {
                            return;
                        }
                        InputConnection ic = getCurrentInputConnection();
                        String Str = ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString();
                        int Length = Str.length();
                        if (Length > 0) {
                            keyboardView.setShifted(false);
                            shifted = false;
                        } else {
                            if (shifted || passwordMode) {
                                keyboardView.setShifted(false);
                                shifted = false;
                            } else {
                                keyboardView.setShifted(true);
                                shifted = true;
                            }
                        }
                    } catch (Exception e) {
                        // When the field text cannot be read, it is treated like an empty field.
                        if (shifted || passwordMode) {
                            keyboardView.setShifted(false);
                            shifted = false;
                        } else {

                            keyboardView.setShifted(true);
                            shifted = true;
                        }
                    }
                } else if (!shifted && !passwordMode) {
                    keyboardView.setShifted(true);
                    // autoCapitalize is true in this branch, so shifted becomes true.
                    shifted = autoCapitalize;
                }
            }
        }
    }

    /**
     * Runs each time the keyboard appears for an editor. Open popups are closed, the old views are
     * cleared, and the whole themed input view is rebuilt so a theme change takes effect on the
     * next display.
     */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {

        super.onStartInputView(info, restarting);
        editorInfo = info;

        if (emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        }
        if (speechDialog.isShowing()) {
            speechDialog.dismiss();
        }
        // Runs against the previous view before it is replaced.
        updateKeyboardForState();
        rootLayout.removeAllViews();

        int themeIndex = KeyboardPrefs.getInstance(appContext).getInt(AppConstantsKt.getThemeKey());
        switch (themeIndex) {
            case 0:
                inputLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.input, null);
                rootLayout = inputLayout.findViewById(R.id.mainLayout);
                keyboardView = rootLayout.findViewById(R.id.urduSimple);

                break;
            case 1:
                inputLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.input_1, null);
                rootLayout = inputLayout.findViewById(R.id.mainLayout);
                keyboardView = rootLayout.findViewById(R.id.urduSimple);

                break;

            case 2:
                inputLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.input_2, null);
                rootLayout = inputLayout.findViewById(R.id.mainLayout);
                keyboardView = rootLayout.findViewById(R.id.urduSimple);

                break;

            case 3:
                inputLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.input_3, null);
                rootLayout = inputLayout.findViewById(R.id.mainLayout);
                keyboardView = rootLayout.findViewById(R.id.urduSimple);

                break;
            case 4:
                inputLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.input_4, null);
                rootLayout = inputLayout.findViewById(R.id.mainLayout);
                keyboardView = rootLayout.findViewById(R.id.urduSimple);

                break;
            case 5:
                inputLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.input_5, null);
                rootLayout = inputLayout.findViewById(R.id.mainLayout);
                keyboardView = rootLayout.findViewById(R.id.urduSimple);

                break;

            default:
                break;
        }
        // onCreateInputView inflates a new themed layout, reassigns inputLayout, rootLayout and
        // keyboardView, and rewires the buttons; setInputView installs that result.
        setInputView(onCreateInputView());
        // Closes any popup keyboard on the newly installed view.
        keyboardView.closing();
    }


    /**
     * Switches the Arabic letter and email layouts and the alternate symbol layout to their
     * shifted variants; the emoji layout maps to itself. The first if and the later if/else chain
     * test the same local value, captured before any change, so only one switch happens per press.
     */
    private void handleArabicSwitch(int primaryCode) {
        if (vibrateEnabled) {
            vibrateKey();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        if (keyboardView != null) {
            Keyboard curKeyboard = keyboardView.getKeyboard();

            if (curKeyboard == qwertyArabicKeyboard) {
                keyboardView.setKeyboard(qwertyArabicShiftKeyboard);
                showingAltKeyboard = true;
            }

            if (curKeyboard == arabicEmailKeyboard) {
                keyboardView.setKeyboard(arabicEmailShiftKeyboard);
                showingAltKeyboard = true;
            } else if (curKeyboard == emojiKeyboard) {
                keyboardView.setKeyboard(emojiKeyboard);
            } else if (curKeyboard == symbolsArabicAltKeyboard) {
                if (passwordMode) {
                    keyboardView.setKeyboard(arabicEmailShiftKeyboard);
                } else {
                    keyboardView.setKeyboard(qwertyArabicShiftKeyboard);
                }
                showingAltKeyboard = false;
            }
        }
    }

    private void handleEmojiBack(int primaryCode) {
        if (vibrateEnabled) {
            vibrateKey();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        if (keyboardView != null) {
            if (keyboardView.getKeyboard() == qwertyArabicShiftKeyboard) {
                keyboardView.setKeyboard(qwertyArabicKeyboard);
                showingAltKeyboard = false;
            }

        }
    }

    /**
     * Applies the given shift state to the English base layout unless in an email field, and
     * recomputes autoCapitalize from the cursor caps mode; onStartInput passes false for web edit
     * text fields.
     */
    private void updateShiftState(EditorInfo info, Boolean shifted) {
        if (info == null || keyboardView == null)
            return;

        if (qwertyEngKeyboard == keyboardView.getKeyboard()) {
            int caps = 0;
            EditorInfo ei = getCurrentInputEditorInfo();
            if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                caps = getCurrentInputConnection().getCursorCapsMode(info.inputType);
            }
            autoCapitalize = forceCaps || caps != 0;
            if (info.inputType == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                autoCapitalize = false;
            }
            if (!passwordMode)
                keyboardView.setShifted(shifted);
        }
    }

    /**
     * Sends a key-down then key-up pair so the editor sees a full key press; a null input
     * connection throws NullPointerException.
     */
    private void sendKeyCode(int keyCode) {
        InputConnection ic = getCurrentInputConnection();

        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));

        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Detects that the cursor left the composing word, e.g. after a tap elsewhere. With 'hel'
     * composing in 0..3, a tap at position 1 gives newSelStart 1, not candidatesEnd 3, so the
     * buffer is dropped and finishComposingText leaves the typed letters in the field as plain
     * text.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

        try {
            if (predictionEnabled || autoComplete) {
                if (composingBuffer.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
                    if (!passwordMode) {
                        showPredictions();

                        // The buffer is emptied before refreshCompletions, which therefore sees no
                        // word and hides the row.
                        composingBuffer.setLength(0);
                        refreshCompletions();
                        InputConnection ic = getCurrentInputConnection();

                        if (ic != null) {
                            ic.finishComposingText();
                        }
                    } else {
                        hidePredictions();

                    }

                } else if (composingBuffer.length() == 0) {
                    hidePredictions();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Commits a whole string, such as a domain suffix or text sent by the keyboard view. The batch
     * edit makes committing the pending word and the new text a single editor change.
     */
    @Override
    public void onText(CharSequence text) {

        if (vibrateEnabled) {
            vibrateKey();
        }

        if (soundEnabled) {
            playClickSound(1);
        }

        InputConnection ic = getCurrentInputConnection();

        if (ic == null) {
            return;
        }

        ic.beginBatchEdit();

        // flushComposing commits the first candidate, or the raw word, before the new text.
        flushComposing(ic);

        ic.commitText(text, 1);

        ic.endBatchEdit();
        updateShiftForInput(getCurrentInputEditorInfo());
    }

    /**
     * Swiping down closes the keyboard, left deletes like the delete key, and right picks the
     * first completion only in fullscreen mode.
     */
    @Override
    public void swipeDown() {
        closeKeyboard();
    }

    @Override
    public void swipeLeft() {
        handleDelete(KEYCODE_DELETE);
    }

    @Override
    public void swipeRight() {
        if (fullscreenMode) {
            pickFirstCandidate();
        }
    }

    @Override
    public void swipeUp() {

    }

    // --- Supporting methods ---

    private void handleEnterAction(int primaryCode) {
        if (vibrateEnabled) {
            vibrateKey();
        }

        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        InputConnection ic = getCurrentInputConnection();
        // The action mask and IME_FLAG_NO_ENTER_ACTION are kept together, so an editor that sets
        // the flag matches no action case: IME_ACTION_SEARCH | IME_FLAG_NO_ENTER_ACTION falls to
        // default and inserts a newline instead of searching.
        int options = getCurrentInputEditorInfo().imeOptions
                & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        // For Go, Search, Send and Next, the composing text is committed as typed before the
        // action is performed; autoComplete does not change what is committed in these cases.
        switch (options) {
            case EditorInfo.IME_ACTION_GO:
                if (predictionEnabled) {
                    if (isWordChar(primaryCode)) {
                        composingBuffer.append((char) primaryCode);
                        updateComposingCompletions();
                    } else {
                        if (autoComplete) {
                            getCurrentInputConnection().commitText(composingBuffer, 1);
                        } else {
                            getCurrentInputConnection().commitText(composingBuffer, 1);
                        }
                    }

                }

                ic.performEditorAction(EditorInfo.IME_ACTION_GO);
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                if (predictionEnabled) {
                    if (isWordChar(primaryCode)) {
                        composingBuffer.append((char) primaryCode);
                        updateComposingCompletions();
                    } else {
                        if (autoComplete) {
                            getCurrentInputConnection().commitText(composingBuffer, 1);
                        } else {
                            getCurrentInputConnection().commitText(composingBuffer, 1);
                        }
                    }

                }

                ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case EditorInfo.IME_ACTION_SEND:
                if (predictionEnabled) {
                    if (isWordChar(primaryCode)) {
                        composingBuffer.append((char) primaryCode);
                        updateComposingCompletions();
                    } else {
                        if (autoComplete) {
                            getCurrentInputConnection().commitText(composingBuffer, 1);
                        } else {
                            getCurrentInputConnection().commitText(composingBuffer, 1);
                        }
                    }

                }

                ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                if (predictionEnabled) {
                    if (isWordChar(primaryCode)) {
                        composingBuffer.append((char) primaryCode);
                        updateComposingCompletions();
                    } else {
                        if (autoComplete) {
                            getCurrentInputConnection().commitText(composingBuffer, 1);
                        } else {
                            getCurrentInputConnection().commitText(composingBuffer, 1);
                        }
                    }

                }

                ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                break;
            // Done is the one action where autoComplete commits the first candidate, through
            // flushComposing, which also clears the buffer, before the action runs.
            case EditorInfo.IME_ACTION_DONE:
                if (predictionEnabled) {
                    try {
                        if (isWordChar(primaryCode)) {
                            composingBuffer.append((char) primaryCode);
                            updateComposingCompletions();
                        } else {
                            if (autoComplete) {
                                flushComposing(getCurrentInputConnection());
                            } else {
                                getCurrentInputConnection().commitText(composingBuffer, 1);
                            }
                        }

                        ic.performEditorAction(EditorInfo.IME_ACTION_DONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ic.performEditorAction(EditorInfo.IME_ACTION_DONE);
                }
                break;
            // Plain Enter commits the composing text and then the newline character as a code
            // point.
            default:
                if (!predictionEnabled) {
                    getCurrentInputConnection().commitText(composingBuffer, 1);
                    commitCodePoint(primaryCode);
                } else {

                    try {

                        if (isWordChar(primaryCode)) {
                            composingBuffer.append((char) primaryCode);
                            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                            updateComposingCompletions();
                        } else {
                            if (autoComplete) {
                                getCurrentInputConnection().commitText(composingBuffer, 1);
                            } else {
                                getCurrentInputConnection().commitText(composingBuffer, 1);
                            }
                            commitCodePoint(primaryCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    /**
     * Shows the English base layout, or its email variant, unless in a number field. It is reached
     * from KEYCODE_SHIFTENG, which also gets feedback here, and from uppercase ASCII codes in
     * onKey.
     */
    private void handleShift(int primaryCode) {
        if (!numberMode) {
            if (primaryCode == KEYCODE_SHIFTENG) {
                if (vibrateEnabled) {
                    vibrateKey();
                }

                if (soundEnabled) {
                    playClickSound((char) primaryCode);
                }
            }
            if (!passwordMode) {
                keyboardView.setKeyboard(qwertyEngKeyboard);
                showingAltKeyboard = false;
            } else {
                keyboardView.setKeyboard(engEmailKeyboard);
                showingAltKeyboard = false;
            }

        }
    }

    /**
     * Both alternate-symbol codes, English and Arabic, show the same Arabic alternate symbol
     * layout.
     */
    private void switchToSymbolsAlt() {
        if (keyboardView != null) {
            keyboardView.setKeyboard(symbolsArabicAltKeyboard);
        }
    }

    private void switchToEmoji(int primaryCode) {
        if (vibrateEnabled) {
            vibrateKey();
        }

        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        if (keyboardView != null) {
            keyboardView.setKeyboard(emojiKeyboard);
        }
    }

    private void switchToEmailSymbols(int primaryCode) {
        if (vibrateEnabled) {
            vibrateKey();
        }

        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        if (keyboardView != null) {
            if (numberMode) {
                keyboardView.setKeyboard(numericKeyboard);
            } else {
                keyboardView.setKeyboard(urduSymbolsKeyboard);
            }
        }
    }

    /**
     * Ends the one-character Arabic shift by returning to the base layout, or the email layout in
     * email fields.
     */
    private void restoreArabicKeyboard() {
        if (!passwordMode) {
            keyboardView.setKeyboard(qwertyArabicKeyboard);
        } else {
            keyboardView.setKeyboard(arabicEmailKeyboard);
        }
        showingAltKeyboard = false;
    }

    /**
     * The pending word is committed before hiding so it is not lost; afterwards the view closes
     * any popup keyboard.
     */
    private void closeKeyboard() {
        flushComposing(getCurrentInputConnection());

        requestHideSelf(0);

        keyboardView.closing();
    }

    /**
     * Implements the shift key as a table from the displayed layout to the next one. English
     * letters: a shifted base layout unshifts, an unshifted one moves to the comma variant and
     * back. Symbol layouts alternate between their two pages, and in number fields the key leads
     * to digits. Arabic letter and email layouts swap with their shifted variants.
     */
    private void toggleShift(int primaryCode) {
        if (vibrateEnabled) {
            vibrateKey();
        }

        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }

        // shift || capslock

        if (keyboardView != null) {
            Keyboard curKeyboard = keyboardView.getKeyboard();

            if (curKeyboard == qwertyEngKeyboard) {
                if (shifted) {
                    keyboardView.setKeyboard(qwertyEngKeyboard);
                    keyboardView.setShifted(false);
                    autoCapitalize = false;
                    shifted = false;
                } else {
                    if (passwordMode) {
                        keyboardView.setKeyboard(engEmailCommaKeyboard);
                    } else {
                        keyboardView.setKeyboard(qwertyEngCommaKeyboard);
                    }
                    autoCapitalize = false;
                }
            } else if (curKeyboard == qwertyEngCommaKeyboard) {
                keyboardView.setKeyboard(qwertyEngKeyboard);
                autoCapitalize = false;

            } else if (curKeyboard == engEmailKeyboard) {
                if (shifted) {
                    keyboardView.setKeyboard(engEmailKeyboard);
                    keyboardView.setShifted(false);
                    autoCapitalize = false;
                    shifted = false;
                } else {
                    keyboardView.setKeyboard(engEmailCommaKeyboard);
                    autoCapitalize = false;
                }

            } else if (curKeyboard == engEmailCommaKeyboard) {
                keyboardView.setKeyboard(engEmailKeyboard);
                autoCapitalize = false;
            } else if (curKeyboard == unusedKeyboard) {

                if (!numberMode) {
                    keyboardView.setKeyboard(fallbackKeyboard);

                } else {
                    keyboardView.setKeyboard(numericKeyboard);
                }
            } else if (curKeyboard == symbolsEngAltKeyboard) {

                if (!numberMode) {
                    keyboardView.setKeyboard(symbolsEngKeyboard);

                } else {
                    keyboardView.setKeyboard(numericKeyboard);
                }
            } else if (curKeyboard == symbolsEngKeyboard) {
                if (numberMode) {
                    keyboardView.setKeyboard(numericKeyboard);
                } else {
                    keyboardView.setKeyboard(symbolsEngAltKeyboard);

                }


            } else if (curKeyboard == symbolsArabicKeyboard) {

                if (!numberMode) {
                    keyboardView.setKeyboard(symbolsArabicAlt2Keyboard);
                } else {
                    keyboardView.setKeyboard(numericKeyboard);
                }

            } else if (curKeyboard == symbolsArabicAlt2Keyboard) {
                if (!numberMode) {
                    keyboardView.setKeyboard(symbolsArabicKeyboard);


                } else {
                    keyboardView.setKeyboard(numericKeyboard);
                }


            } else if (curKeyboard == qwertyArabicKeyboard) {
                keyboardView.setKeyboard(qwertyArabicShiftKeyboard);
                showingAltKeyboard = true;
            } else if (curKeyboard == qwertyArabicShiftKeyboard) {
                keyboardView.setKeyboard(qwertyArabicKeyboard);
                showingAltKeyboard = false;

            } else if (curKeyboard == arabicEmailKeyboard) {
                keyboardView.setKeyboard(arabicEmailShiftKeyboard);
            } else if (curKeyboard == arabicEmailShiftKeyboard) {
                keyboardView.setKeyboard(arabicEmailKeyboard);

            }
        }
    }

    /**
     * Opens the settings dashboard as a new task, since a service has no task of its own, with the
     * extra keyed by R.string.mainAct set to false.
     */
    public void openSettings() {
        Intent intent = new Intent(this, SettingDashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(getResources().getString(R.string.mainAct), false);
        startActivity(intent);
    }


    /**
     * Toggles between letters and symbols. From the Arabic symbol pages or urduSymbolsKeyboard it
     * returns to the Arabic letter layout (email variant in email fields); from any other layout
     * it shows the Arabic symbol page, or digits in number fields.
     */
    private void toggleSymbolKeyboard(int primaryCode) {
        if (vibrateEnabled) {
            vibrateKey();
        }

        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }

        if (keyboardView != null) {
            Keyboard curKeyboard = keyboardView.getKeyboard();
            if (curKeyboard == symbolsArabicKeyboard || curKeyboard == symbolsArabicAlt2Keyboard ||
                    curKeyboard == urduSymbolsKeyboard) {
                if (!passwordMode) {
                    curKeyboard = qwertyArabicKeyboard;
                } else {
                    curKeyboard = arabicEmailKeyboard;
                }
            } else {
                if (!numberMode) {
                    curKeyboard = symbolsArabicKeyboard;

                } else {
                    curKeyboard = numericKeyboard;
                }
            }

            // The symbol page is shown unshifted whenever it is selected.
            if (curKeyboard == symbolsArabicKeyboard) {
                curKeyboard.setShifted(false);
            }

            keyboardView.setKeyboard(curKeyboard);

            // Leaving the letters ends any pending one-character Arabic shift.
            if (showingAltKeyboard == true) {
                showingAltKeyboard = false;
            }
        }
    }

    private void switchToNumeric(int primaryCode) {

        if (vibrateEnabled) {
            vibrateKey();
        }

        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }

        if (keyboardView != null) {
            if (numberMode) {
                keyboardView.setKeyboard(numericKeyboard);
            } else {
                keyboardView.setKeyboard(symbolsEngKeyboard);

            }
        }
    }

    /**
     * Shows the English letter layout (email variant in email fields), stores language 1 and sets
     * languageMode. Before keyboardView exists it does nothing, not even the mode change, and it
     * gives no feedback itself.
     */
    public void switchToEnglish(int primaryCode) {
        if (keyboardView != null) {
            if (!passwordMode) {
                keyboardView.setKeyboard(qwertyEngKeyboard);
            } else {
                keyboardView.setKeyboard(engEmailKeyboard);
            }
            saveInputLanguage(1);
            languageMode = 1;
            showingAltKeyboard = false;
        }
    }

    /**
     * Arabic counterpart of switchToEnglish, except that it vibrates and clicks itself and leaves
     * showingAltKeyboard unchanged.
     */
    public void switchToArabic(int primaryCode) {
        if (vibrateEnabled) {
            vibrateKey();
        }

        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }

        if (keyboardView != null) {
            if (!passwordMode) {
                keyboardView.setKeyboard(qwertyArabicKeyboard);
            } else {
                keyboardView.setKeyboard(arabicEmailKeyboard);
            }
            saveInputLanguage(0);
            languageMode = 0;
        }
    }

    /**
     * Persists the language choice to KeyboardPrefs under INPUT_LANGUAGE.
     */
    public void saveInputLanguage(int language) {
        KeyboardPrefs.getInstance(appContext).putInt("INPUT_LANGUAGE", language);
    }

    /**
     * Shows the English shifted layout, or its email variant, and sets autoCapitalize, which stops
     * onKey from switching back to the base layout when uppercase codes arrive.
     */
    private void switchToUrduShift(int primaryCode) {

        if (vibrateEnabled) {
            vibrateKey();
        }

        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }

        if (!passwordMode) {
            keyboardView.setKeyboard(qwertyEngShiftKeyboard);
        } else {
            keyboardView.setKeyboard(engShiftEmailKeyboard);
        }
        autoCapitalize = true;
    }

    /**
     * Replaces the editor's composing region with the given text without touching composingBuffer;
     * null is ignored.
     */
    public void setComposing(String composing) {

        if (composing != null) {
            getCurrentInputConnection().setComposingText(composing, 1);

        }
    }

    /**
     * Character.toChars handles supplementary code points, e.g. 0x1F600 becomes a surrogate pair,
     * so emoji and other characters above 0xFFFF commit as one character.
     */
    private void commitCodePoint(int code) {
        getCurrentInputConnection().commitText(String.valueOf(Character.toChars(code)), 1);
    }

    /**
     * Newline (10) becomes an Enter key press and digits become digit key presses: '7' is 55, and
     * 55 - 48 + KEYCODE_0 gives KEYCODE_7. Any other code is narrowed to a char and committed as
     * text.
     */
    private void sendCharacter(int primaryCode) {
        if (primaryCode == 10) {
            sendKeyCode(KeyEvent.KEYCODE_ENTER);
        } else if (primaryCode >= 48 && primaryCode <= 57) {

            int code = ((primaryCode - 48) + KeyEvent.KEYCODE_0);
            sendKeyCode(code);

        } else {
            InputConnection ic = getCurrentInputConnection();
            ic.commitText(String.valueOf(((char) primaryCode)), 1);
        }
    }

    /**
     * Deletes one unit of input. With two or more buffered letters the last one is removed and
     * suggestions are recomputed, so 'cat' becomes 'ca'; with one letter the buffer empties; with
     * no buffer a Delete key press goes to the editor. Feedback is skipped when the previous
     * delete was within 80 ms.
     */
    public void handleDelete(int primaryCode) {
        if ((System.currentTimeMillis() - lastKeyTime) > 80) {

            if (vibrateEnabled) {
                vibrateKey();
            }

            if (soundEnabled) {
                playClickSound((char) primaryCode);
            }
        }

        final int length = composingBuffer.length();

        if (length > 1) {
            if (!passwordMode) {

                showPredictions();
            } else {
                hidePredictions();
            }
            composingBuffer.delete(length - 1, length);
            updateCompletionsFromDictionary();


        } else if (length > 0) {
            composingBuffer.setLength(0);

            hidePredictions();

            // Committing an empty string replaces the one-letter composing region with nothing.
            getCurrentInputConnection().commitText("", 0);

            refreshCompletions();

        } else {
            sendKeyCode(KeyEvent.KEYCODE_DEL);
        }

        if (!passwordMode)
            updateShiftForInput(getCurrentInputEditorInfo());

        lastKeyTime = System.currentTimeMillis();
    }

    /**
     * Types one character, uppercased first when the view is shifted. With predictions on in a
     * text field, letters and digits extend the composing word and refresh suggestions, while any
     * other character ends the word (first candidate with autoComplete, raw text otherwise) and is
     * then committed itself. In number and email fields, and with predictions off, the character
     * is committed directly.
     */
    public void handleCharKey(int primaryCode) {
        if (vibrateEnabled) {
            vibrateKey();
        }

        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }

        if (isInputViewShown() && keyboardView.isShifted()) {
            primaryCode = Character.toUpperCase(primaryCode);
        }
        if (predictionEnabled) {
            try {

                if (!numberMode && !passwordMode) {
                    if (composingBuffer.length() > 0 && !passwordMode) {
                        showPredictions();
                    } else {
                        hidePredictions();
                    }

                    if (isWordChar(primaryCode)) {
                        composingBuffer.append((char) primaryCode);
                        try {
                            updateCompletionsFromDictionary();
                        } catch (NullPointerException n) {
                            n.printStackTrace();
                        }

                    } else {
                        if (autoComplete) {
                            // Index 0 commits the first candidate, or the raw word when there are
                            // none, and clears the buffer.
                            commitSuggestion(getCurrentInputConnection(), 0);
                        } else {
                            getCurrentInputConnection().commitText(composingBuffer, 1);
                        }

                        commitCodePoint(primaryCode);
                    }
                } else {
                    commitCodePoint(primaryCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            commitCodePoint(primaryCode);
        }

        if (!passwordMode)
            updateShiftForInput(getCurrentInputEditorInfo());

    }

    /**
     * Gives a 70 ms vibration, through VibrationEffect on API 26 and later and the older duration
     * call before that.
     */
    @SuppressLint("MissingPermission")
    public void vibrateKey() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(70, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(70);
        }
    }

    /**
     * Returns false on any exception or when there is no active network; only Arabic voice input
     * requires a connection.
     */
    private boolean isNetworkAvailable() {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Listener attached to speechRecognizer in onCreate: speech start shows the listening message
     * and sets listening, speech end clears it, errors stop the animation and close the popup, and
     * results commit the first match followed by a space.
     */
    protected class SpeechListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {
            Log.d("Recognition", "onReadyForSpeech");
        }

        @Override
        public void onBeginningOfSpeech() {
            // Shows the listening message in the current language and sets listening, which the
            // mic button checks before starting a new session.
            speechDialog.showMessage(false, languageMode == 0 ? getResources().getString(R.string.listn_fa) :
                    getResources().getString(R.string.listn));
            listening = true;
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            listening = false;
        }

        @Override
        public void onError(int error) {

            // Any recognition error stops the animation and closes the popup.
            speechView.stop();
            speechDialog.dismiss();

        }

        @Override
        public void onResults(Bundle bundle) {
            // Commits the best match followed by a space, so the next dictated text is separated
            // from it.
            ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            getCurrentInputConnection().commitText(matches.get(0) + " ", 1);
            listening = false;
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * Starts a voice session. It binds the progress view to speechRecognizer with a listener that
     * commits results and shows status messages, styles the view, and builds the recognition
     * intent. English uses en-US; Arabic needs a network connection, and without one a toast is
     * shown, closed is set and nothing starts. Otherwise the popup is shown before listening
     * begins.
     */
    public void startSpeechRecognition() {

        speechView = speechDialog.recognitionView;

        speechView.setSpeechRecognizer(speechRecognizer);

        // This listener commits the result and then detaches itself; the popup's start button
        // calls this method again, which attaches a fresh one.
        speechView.setRecognitionListener(new RecognitionListenerAdapter() {
            @Override
            public void onError(int error) {
                speechDialog.setListeningState(false);
                speechDialog.showMessage(true, languageMode == 0 ? getResources().getString(R.string.error_recogniz_fa) :
                        getResources().getString(R.string.error_recogniz));
            }

            @Override
            public void onEvent(int eventType, Bundle params) {


                super.onEvent(eventType, params);
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
                speechDialog.showProgress();
                speechDialog.showMessage(false, languageMode == 0 ? getResources().getString(R.string.listn_fa) :
                        getResources().getString(R.string.listn));
                listening = false;
            }

            @Override
            public void onResults(Bundle results) {
                commitSpeechResult(results);
                speechView.setRecognitionListener(null);
                speechDialog.showMessage(false, languageMode == 0 ? getResources().getString(R.string.press_listn_fa) :
                        getResources().getString(R.string.press_listn));
                speechDialog.setListeningState(true);
            }
        });

        // Five bar colours, one for each value in the heights array below.
        speechView.setColors(new int[]{ContextCompat.getColor(KeyboardInputMethodService.this, R.color.bg_color2),
                ContextCompat.getColor(KeyboardInputMethodService.this, R.color.bg_color4),
                ContextCompat.getColor(KeyboardInputMethodService.this, R.color.bg_color5),
                ContextCompat.getColor(KeyboardInputMethodService.this, R.color.bg_color8),
                ContextCompat.getColor(KeyboardInputMethodService.this, R.color.bg_color10)});
        int[] heights = {20, 24, 18, 23, 16};
        speechView.setBarMaxHeightsInDp(heights);
        speechView.setCircleRadiusInDp(4);
        speechView.setSpacingInDp(5);
        speechView.setIdleStateAmplitudeInDp(4);
        speechView.setRotationRadiusInDp(10);

        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getApplicationContext().getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Up to three hypotheses are requested, but the result handlers use only the first.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);

        if (languageMode != 0) {
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            speechDialog.setLanguageText(getResources().getString(R.string.Eng_message));

        } else {
            if (isNetworkAvailable()) {
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar-SA");
                speechDialog.setLanguageText(getResources().getString(R.string.farsi_message));
            } else {
                Toast.makeText(appContext, englishMode ? R.string.net_required_fa
                        : R.string.net_required, Toast.LENGTH_SHORT).show();
                VoicePopup.closed = true;
                return;
            }
        }
        setupSpeechDialog();
        speechRecognizer.startListening(recognizerIntent);
        speechView.stop();
        speechView.play();
    }

    /**
     * Shows the voice popup and wires its buttons. Its height is the root height minus the ad view
     * and the menu bar. Space, dot and comma go through handleCharKey, so they end the composing
     * word like typed separators, and back repeats the delete key's shift logic.
     */
    private void setupSpeechDialog() {
        speechDialog.observeKeyboardHeight();
        speechDialog.setBackgroundDrawable(null);
        speechDialog.updateSize(rootLayout.getWidth(), rootLayout.getHeight() - (adView.getHeight() + menuLayout.getHeight()));
        speechDialog.showAtAnchor();
        speechDialog.setSpaceListener(new VoicePopup.SpaceListener() {

            @Override
            public void onClick(View v) {
                if (v != null) {
                    handleCharKey(' ');
                }
            }
        });

        speechDialog.setDotListener(new VoicePopup.DotListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    handleCharKey('.');
                }
            }
        });

        speechDialog.setCommaListener(new VoicePopup.CommaListener() {

            @Override
            public void onClick(View v) {
                if (v != null) {
                    handleCharKey(',');
                }
            }
        });

        speechDialog.setBackListener(new VoicePopup.BackListener() {

            @Override
            public void onClick(View v) {
                try {
                    InputConnection ic = getCurrentInputConnection();
                    String Str = ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString();
                    int Length = Str.length();
                    if (languageMode == 1 && !passwordMode) {
                        try {
                            if (Length > 0) {
                                keyboardView.setShifted(false);
                            } else {
                                keyboardView.setShifted(true);
                            }
                        } catch (Exception e) {
                            keyboardView.setShifted(true);
                        }
                    }
                    if (!Str.equals(""))
                        handleDelete(KEYCODE_DELETE);
                } catch (Exception e) {
                    handleDelete(KEYCODE_DELETE);
                }
            }
        });

        // The popup's start button begins a new session with fresh listeners.
        speechDialog.setStartListener(new VoicePopup.StartListener() {

            @Override
            public void onClick(View v) {
                startSpeechRecognition();
            }
        });

        speechDialog.setDismissListener(new VoicePopup.DismissListener() {
        });

        // Hiding the keyboard stops listening and marks the popup closed; showing it marks the
        // popup open again.
        speechDialog.setVoiceCallback(new VoicePopup.VoiceCallback() {
            @Override
            public void onKeyboardShown(int height) {

                VoicePopup.closed = false;
            }

            @Override
            public void onKeyboardHidden() {
                speechRecognizer.stopListening();
                speechView.stop();
                VoicePopup.closed = true;
            }
        });
    }

    /**
     * Commits the buffer text, the first match and a space in one commit, which replaces any
     * composing region; with an empty buffer and first match 'good morning', 'good morning ' is
     * committed.
     */
    public void commitSpeechResult(Bundle results) {

        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        InputConnection ic = getCurrentInputConnection();
        ic.commitText(composingBuffer + matches.get(0) + " ", 1);
        listening = false;

    }

    /**
     * Resizes the popup to the laid-out root view, reloads the emoji set and rewires the listeners
     * each time it opens. An emoji click commits the composing buffer followed by the emoji in one
     * commit.
     */
    public void showEmojiPopup() {
        emojiPopup.observeKeyboardHeight();
        emojiPopup.setBackgroundDrawable(null);
        emojiPopup.updateSize(rootLayout.getWidth(), rootLayout.getHeight());
        emojiPopup.loadEmojis();
        emojiPopup.setEmojiListener(new EmojiGrid.EmojiClickListener() {
            @Override
            public void onEmojiClick(EmojiItem emoji) {
                if (emoji != null) {
                    if (vibrateEnabled) {
                        vibrateKey();
                    }
                    if (soundEnabled) {
                        playClickSound(1);
                    }

                    getCurrentInputConnection().commitText(composingBuffer + emoji.getEmoji(), 1);
                }
            }
        });
        emojiPopup.setBackspaceListener(new EmojiPopup.BackspaceListener() {
            @Override
            public void onBackspace(View v) {
                // Backspace repeats the delete key's logic: the English shift follows whether the
                // field is empty, deletion happens only when the field has text, and any failure
                // reading it falls back to handleDelete.
                try {
                    InputConnection ic = getCurrentInputConnection();
                    String Str = ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString();
                    int Length = Str.length();
                    if (languageMode == 1 && !passwordMode) {
                        try {
                            if (Length > 0) {
                                keyboardView.setShifted(false);
                            } else {
                                keyboardView.setShifted(true);
                            }
                        } catch (NullPointerException n) {
                            keyboardView.setShifted(true);
                        } catch (Exception e) {
                            keyboardView.setShifted(true);
                        }

                    }
                    if (!Str.equals(""))
                        handleDelete(KEYCODE_DELETE);
                } catch (Exception e) {
                    handleDelete(KEYCODE_DELETE);
                }
            }
        });
        emojiPopup.setPageListener(new EmojiPopup.PageListener() {
            @Override
            public void onPageSelected(int pagePosition) {


            }

            @Override
            public void onPageReset() {
            }
        });
    }

    /**
     * The argument is ignored; every call plays the standard key-click effect at half volume.
     */
    public void playClickSound(Object objSound) {
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioService.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
    }

    /**
     * Shows the base layout for the current language and mode, and labels the language button with
     * the language a press would switch to. For English letters the field length decides the
     * shift: an empty field starts shifted, any text starts unshifted, and a failed text read
     * counts as empty.
     */
    private void updateKeyboardForState() {

        int msgLength = 0;
        try {
            InputConnection ic = getCurrentInputConnection();
            String Str = ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString();
            msgLength = Str.length();
        } catch (Exception e) {
            // no editor text available, treat as empty
        }

        if (!numberMode) {
            if (languageMode == 0) {
                languageButton.setText(R.string.eng_ime);
                if (!passwordMode) {
                    keyboardView.setKeyboard(qwertyArabicKeyboard);
                } else {
                    keyboardView.setKeyboard(arabicEmailKeyboard);
                    hidePredictions();
                }
            } else {
                languageButton.setText(R.string.label_arabic);
                if (!passwordMode) {
                    if (msgLength > 0) {
                        keyboardView.setKeyboard(qwertyEngKeyboard);
                        keyboardView.setShifted(false);
                        shifted = false;
                    } else {
                        keyboardView.setKeyboard(qwertyEngKeyboard);
                        keyboardView.setShifted(true);
                        shifted = true;
                    }
                } else {
                    hidePredictions();
                    keyboardView.setKeyboard(engEmailKeyboard);
                    keyboardView.setShifted(false);
                    shifted = false;
                }
            }
        } else {
            if (languageMode == 0) {
                languageButton.setText(R.string.eng_ime);
            } else {
                languageButton.setText(R.string.label_arabic);
            }
            keyboardView.setKeyboard(numericKeyboard);
        }

    }

    private void loadVibrateSoundPrefs() {
        vibrateEnabled = KeyboardPrefs.getInstance(appContext).getBoolean("prefVibrate");
        soundEnabled = KeyboardPrefs.getInstance(appContext).getBoolean("prefSound");
    }

    private void loadKeyPreviewPref() {
        keyPreviewEnabled = KeyboardPrefs.getInstance(appContext).getBoolean("prefKeyPreview");
    }

    /**
     * Commits the composing word and resets suggestions. With an empty buffer or in an email field
     * nothing is committed and the row is hidden. Otherwise the candidate at index is committed if
     * the list has one, else the raw buffer, followed by a space after a tap (ADD_SPACE). Example:
     * buffer 'helo', candidates ['hello', 'help'], a tap on index 1 commits 'help '. The buffer is
     * then emptied and the candidates view refreshed.
     */
    private void commitSuggestion(final InputConnection ic, int index) {
        if ((composingBuffer.length() <= 0 || passwordMode)) {
            hidePredictions();
        } else {
            showPredictions();
            CharSequence newText = composingBuffer;
            if (candidates != null && candidates.size() > 0
                    && candidates.size() > index) {
                String match = candidates.get(index);
                newText = match;
                if (pendingAction == "ADD_SPACE") {
                    newText = match + " ";
                    ic.commitText(newText, 1);
                    pendingAction = "";
                } else {
                    ic.commitText(newText, 1);
                }

            } else {

                ic.commitText(newText, 1);
            }

            composingBuffer.setLength(0);

            refreshCandidates();
        }
    }

    /**
     * Ends the word with the first candidate, or with the raw buffer when there are no candidates.
     */
    private void flushComposing(InputConnection ic) {
        commitSuggestion(ic, 0);
    }

    /**
     * Outside fullscreen mode, updates the candidates view: with a word being composed it is shown
     * and candidates becomes suggestedWords or, when that is empty, just the typed word; with no
     * word it is hidden.
     */
    private void refreshCandidates() {
        try {
            if (fullscreenMode) {
                return;
            } else {
                if (composingBuffer.length() > 0) {
                    setCandidatesViewShown(true);

                    candidates = new ArrayList<String>();

                    if (suggestedWords != null && suggestedWords.size() > 0) {
                        for (int i = 0; i < suggestedWords.size(); i++) {
                            candidates.add(suggestedWords.get(i));
                        }

                        showCompletionList(candidates, wordChoices, true, true);
                    } else {
                        candidates.add(composingBuffer.toString());

                        showCompletionList(candidates, wordChoices, true, true);
                    }
                } else {
                    setCandidatesViewShown(false);
                    showCompletionList(null, null, false, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the two flags and shows the candidates view only for a non-empty list; the list
     * contents and wordChoices are not displayed here.
     */
    public void showCompletionList(List<String> completions, String[][] wordChoices, boolean completionsActive, boolean typedWordValid) {
        System.out.println("completions>> " + completionsActive);
        System.out.println("typedWordValid>> " + typedWordValid);

        setCandidatesViewShown(completions != null && completions.size() > 0);
    }

    /**
     * Fills the suggestion row. A non-empty list in a non-email field replaces the adapter after
     * clearing the old one's words; a null or empty list, or an email field, hides the row.
     */
    public void showCandidateList(List<String> completions, String[][] wordChoices, boolean completionsActive, boolean typedWordValid) {
        System.out.println("completions>> " + completionsActive);
        System.out.println("typedWordValid>> " + typedWordValid);

        if (completions != null && completions.size() > 0) {
            if (!passwordMode) {

                showPredictions();
            } else {
                hidePredictions();
                return;
            }

            if (wordAdapter != null)
                wordAdapter.clearWords();
            wordAdapter = new WordListAdapter(completions, this, candidateDrawable, candidateColor);
            try {
                predictionList.setAdapter(wordAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                hidePredictions();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same dictionary lookup as updateCompletionsFromDictionary, used by the Enter handler, but
     * the result only toggles the candidates view instead of filling the suggestion row.
     */
    private void updateComposingCompletions() {
        getCurrentInputConnection().setComposingText(composingBuffer, 1);
        candidates = dictionary.complete(composingBuffer.toString().toLowerCase());


        for (int i = 0; i < candidates.size(); i++) {
            candidates.set(i, TextCaseUtil.copyUpperCaseFlags(composingBuffer.toString(), candidates.get(i)));
        }
        showCompletionList(candidates, null, true, true);
    }

    /**
     * Rebuilds the suggestion row from suggestedWords followed by the typed word itself; typed
     * 'abc' with no suggestions gives ['abc']. An empty buffer or an email field hides the row.
     */
    private void refreshCompletions() {
        try {
            if (fullscreenMode) {
                return;
            } else {
                if (composingBuffer.length() <= 0) {
                    hidePredictions();
                    showCandidateList(null, null, false, false);
                } else if (!passwordMode) {
                    showPredictions();
                    candidates = new ArrayList<String>();

                    if (suggestedWords != null && suggestedWords.size() > 0) {
                        for (int i = 0; i < suggestedWords.size(); i++) {
                            candidates.add(suggestedWords.get(i));
                        }
                        showCandidateList(candidates, wordChoices, true, true);
                    }

                    candidates.add(composingBuffer.toString());
                    showCandidateList(candidates, wordChoices, true, true);
                } else {
                    hidePredictions();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a hardware key into a character using the tracked meta state, then sends it through
     * onKey like a soft key. Dead-key accents are reduced to their accent character, and if the
     * last buffered letter and the new character combine according to KeyEvent.getDeadChar, that
     * letter is removed and the combined character typed instead. Returns true only when a
     * character was produced.
     */
    private boolean handleHardwareKey(int keyCode, KeyEvent event) {
        try {
            metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
            int character = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
            // adjustMetaAfterKeypress clears one-shot meta states once a key has used them.
            metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
            InputConnection ic = getCurrentInputConnection();
            if (character != 0 && ic != null) {

                if ((character & KeyCharacterMap.COMBINING_ACCENT) != 0) {
                    character = character & KeyCharacterMap.COMBINING_ACCENT_MASK;
                }

                if (composingBuffer.length() > 0 && !passwordMode) {
                    showPredictions();
                    int deadChar = KeyEvent.getDeadChar(composingBuffer.charAt(composingBuffer.length() - 1), character);
                    if (deadChar != 0) {
                        composingBuffer.setLength(composingBuffer.length() - 1);
                        character = deadChar;
                    }
                } else {
                    hidePredictions();
                }


                onKey(character, null);

                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Used by swipeRight in fullscreen mode.
     */
    public void pickFirstCandidate() {
        pickCompletion(0);
    }

    /*
     * This function called on word picked from word suggester
     *
     * @param index the index of word to select
     * */
    public void pickCompletion(int index) {
        // In fullscreen mode a valid index commits the editor's own CompletionInfo and rebuilds
        // the row from candidates. Otherwise, with or without a composing word, the candidate at
        // index is committed with a trailing space through commitSuggestion.
        if (fullscreenMode) {
            if (completionInfos != null && index >= 0
                    && index < completionInfos.length) {
                CompletionInfo ci = completionInfos[index];
                System.out.println("ci ->->->> " + ci);
                getCurrentInputConnection().commitCompletion(ci);
                if (wordAdapter != null)
                    wordAdapter.clearWords();
                wordAdapter = new WordListAdapter(candidates, this, candidateDrawable, candidateColor);
                predictionList.setAdapter(wordAdapter);
                updateShiftForInput(getCurrentInputEditorInfo());
                return;
            }
        }

        if (composingBuffer.length() > 0) {

            System.out.println("index " + index);

            pendingAction = "ADD_SPACE";
            commitSuggestion(getCurrentInputConnection(), index);
        } else if (composingBuffer.length() == 0) {
            System.out.println("index " + index);
            pendingAction = "ADD_SPACE";
            commitSuggestion(getCurrentInputConnection(), index);
        }
    }

    /**
     * Same as pickCompletion, except that the fullscreen branch clears candidateView instead of
     * rebuilding the suggestion row; suggestion-row taps call it with the tapped position.
     */
    public void pickCandidate(int index) {
        if (fullscreenMode) {
            if (completionInfos != null && index >= 0
                    && index < completionInfos.length) {
                CompletionInfo ci = completionInfos[index];
                System.out.println("ci ->->->> " + ci);
                getCurrentInputConnection().commitCompletion(ci);
                // The completion stands in for the typed word, so, as in pickCompletion, no
                // suggestion is committed after it.
                if (candidateView != null)
                    candidateView.clear();


                updateShiftForInput(getCurrentInputEditorInfo());
                return;
            }
        }

        if (composingBuffer.length() > 0) {

            System.out.println("index " + index);

            pendingAction = "ADD_SPACE";
            commitSuggestion(getCurrentInputConnection(), index);

        } else if (composingBuffer.length() == 0) {

            System.out.println("index " + index);

            pendingAction = "ADD_SPACE";
            commitSuggestion(getCurrentInputConnection(), index);
        }
    }

    // adapter to show word list
    public class WordListAdapter extends RecyclerView.Adapter {
        /**
         * The list is held by reference, so clearWords also empties the list the caller passed in.
         */
        private List<String> words;
        /**
         * Text colour for every row; the constructor keeps only the list and this colour.
         */
        private int textColor;

        WordListAdapter(List<String> words, Context context, Drawable backDrawable, int color) {


            this.words = words;
            textColor = color;

        }


        @Override
        public int getItemCount() {
            return words.size();
        }


        /**
         * Each row shows one word in the theme colour.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof WordViewHolder) {
                WordViewHolder wordViewHolder = (WordViewHolder) holder;

                wordViewHolder.label.setTextColor(textColor);
                wordViewHolder.label.setText(words.get(position));
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use the row_country layout, whose words TextView holds the label.
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.row_country, parent, false);
            return new WordViewHolder(view);


        }

        /**
         * Holds the label of one suggestion row; tapping it sets wordPicked and commits the word
         * at the tapped adapter position.
         */
        class WordViewHolder extends RecyclerView.ViewHolder {

            TextView label;

            WordViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.words);

                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wordPicked = true;
                        pickCandidate(getAdapterPosition());

                    }
                });
            }
        }

        /**
         * Empties the shared list and redraws, so the rows disappear before a replacement adapter
         * is attached.
         */
        public void clearWords() {
            words.clear();
            notifyDataSetChanged();
        }


    }

}
