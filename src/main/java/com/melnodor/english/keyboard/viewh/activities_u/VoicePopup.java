/*
 * Shows a voice-input panel as a PopupWindow pinned to the bottom of an anchor view, sized to
 * match the soft keyboard. The constructor inflates one of several layouts chosen by an integer
 * and wires its buttons to optional listener fields, which can be set at any time because they are
 * only read on click. observeKeyboardHeight watches layout passes to measure the keyboard, resizes
 * the popup, reports keyboard shown or hidden, and performs a show deferred through pendingShow.
 * Text colors for the message depend on the shared EmojiConstants.themeIndex. RepeatTouchListener
 * turns a held press on the back button into repeated clicks.
 */
package com.melnodor.english.keyboard.viewh.activities_u;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.viewh.emojicons_u.constants.EmojiConstants;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;

public class VoicePopup extends PopupWindow {
    public RecognitionProgressView recognitionView;
    ImageView startButton;
    /**
     * Starts false and is updated only by the layout listener, so showing and hiding of the
     * keyboard is detected as a change of this flag.
     */
    public Boolean keyboardVisible;
    public int keyboardHeight;
    Context context;
    View anchorView;
    TextView messageView;
    CommaListener commaListener;
    DotListener dotListener;
    VoiceCallback voiceCallback;
    SpaceListener spaceListener;
    StartListener startListener;
    BackListener backListener;
    /**
     * When true, the next layout pass that sees a keyboard shows the popup once and resets this
     * flag, so the popup first appears at the measured height.
     */
    public Boolean pendingShow = false;

    TextView languageView;
    int layoutType;
    /**
     * Static, so the value is shared by every VoicePopup and kept across instances.
     */
    public static boolean englishMode = true;  // default = English
    public static boolean closed = true;  // true while the voice popup is closed

    public VoicePopup(View anchorView, Context context, int layoutId, String languageText) {
        super(context);
        this.keyboardVisible = false;
        this.keyboardHeight = 0;
        this.context = context;
        this.anchorView = anchorView;
        this.layoutType = layoutId;


        View popupView = inflateLayout();
        setContentView(popupView);

        // Asks for the soft keyboard to stay visible while this window has focus, which keeps the
        // measured keyboard height valid.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Placeholder height from resources until observeKeyboardHeight measures the real
        // keyboard.
        int defaultHeight = (int) context.getResources().getDimension(R.dimen.keyboard_height);
        updateSize(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
    }

    private View inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView;

        // Values 1 to 13 pick the numbered layout; any other value, including 0 or negatives,
        // falls back to the unnumbered one.
        switch (layoutType) {
            case 1:
                popupView = inflater.inflate(R.layout.custome_voice1, null, false);
                break;
            case 2:
                popupView = inflater.inflate(R.layout.custome_voice2, null, false);
                break;
            case 3:
                popupView = inflater.inflate(R.layout.custome_voice3, null, false);
                break;
            case 4:
                popupView = inflater.inflate(R.layout.custome_voice4, null, false);
                break;
            case 5:
                popupView = inflater.inflate(R.layout.custome_voice5, null, false);
                break;
            case 6:
                popupView = inflater.inflate(R.layout.custome_voice6, null, false);
                break;
            case 7:
                popupView = inflater.inflate(R.layout.custome_voice7, null, false);
                break;
            case 8:
                popupView = inflater.inflate(R.layout.custome_voice8, null, false);
                break;
            case 9:
                popupView = inflater.inflate(R.layout.custome_voice9, null, false);
                break;
            case 10:
                popupView = inflater.inflate(R.layout.custome_voice10, null, false);
                break;
            case 11:
                popupView = inflater.inflate(R.layout.custome_voice11, null, false);
                break;
            case 12:
                popupView = inflater.inflate(R.layout.custome_voice12, null, false);
                break;
            case 13:
                popupView = inflater.inflate(R.layout.custome_voice13, null, false);
                break;
            default:
                popupView = inflater.inflate(R.layout.custome_voice, null, false);
        }

        // Every layout must contain the back, start, dot, comma, space, engg and eng views,
        // because they are dereferenced right away and a missing one throws a NullPointerException
        // during construction.
        recognitionView = popupView.findViewById(R.id.recognition_view);
        startButton = popupView.findViewById(R.id.start);
        languageView = popupView.findViewById(R.id.textview_language);
        messageView = popupView.findViewById(R.id.message);

        View backView = popupView.findViewById(R.id.back);
        // The first click fires on press, then after 1000 ms it repeats every 50 ms until release.
        // The listener field is read on each click, so a later setBackListener takes effect.
        backView.setOnTouchListener(new RepeatTouchListener(1000, 50, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backListener != null) backListener.onClick(view);
            }
        }));

        // Same view as startButton; each listener here checks for null so buttons do nothing until
        // a listener is set.
        View startView = popupView.findViewById(R.id.start);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (startListener != null) startListener.onClick(view);
            }
        });

        View dotView = popupView.findViewById(R.id.dot);
        dotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dotListener != null) dotListener.onClick(view);
            }
        });

        View commaView = popupView.findViewById(R.id.comma);
        commaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commaListener != null) commaListener.onClick(view);
            }
        });

        View spaceView = popupView.findViewById(R.id.space);
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spaceListener != null) spaceListener.onClick(view);
            }
        });

        // Both language buttons set englishMode to true, dismiss, and call stop() then play() on
        // the recognition view.
        View hindiBtn = popupView.findViewById(R.id.engg);
        hindiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                englishMode = true;
                dismiss();
                recognitionView.stop();
                recognitionView.play();
            }
        });

        View englishBtn = popupView.findViewById(R.id.eng);
        englishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                englishMode = true;
                dismiss();
                recognitionView.stop();
                recognitionView.play();
            }
        });

        return popupView;
    }


    public int getScreenHeight() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return anchorView.getRootView().getHeight();

        DisplayMetrics realMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Below API 17 the height of the anchor's root view is used instead, since that branch
        // returns early.
        display.getMetrics(realMetrics);
        return realMetrics.heightPixels;
    }


    /**
     * The inverse of setListeningState, which hides the recognition view and shows the start
     * button again.
     */
    public void showProgress()
    {
        recognitionView.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
    }

    public void setCommaListener(CommaListener commaListener) {
        this.commaListener = commaListener;
    }
    public void setDotListener(DotListener dotListener) {
        this.dotListener = dotListener;
    }

    public void setVoiceCallback(VoiceCallback voiceCallback) {
        this.voiceCallback = voiceCallback;
    }

    public void setSpaceListener(SpaceListener spaceListener) {
        this.spaceListener = spaceListener;
    }

    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
    }


    public void setBackListener(BackListener backListener)  {
        this.backListener = backListener;
    }

    public void updateSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Each call registers one more global layout listener, and none is removed here. The estimated
     * keyboard height is the screen height minus the visible frame height minus the status bar
     * height. For example, a 2000 px screen, a visible frame from 0 to 1150 and a 60 px status bar
     * give 2000 - 1150 - 60 = 790.
     */
    public void observeKeyboardHeight() {
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                anchorView.getWindowVisibleDisplayFrame(r);

                int screenHeight = getScreenHeight();
                int heightDiff = screenHeight - (r.bottom - r.top);

                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                // An id of 0 means the platform dimension was not found, and then no status bar
                // height is subtracted.
                if (resourceId > 0) {
                    heightDiff -= context.getResources().getDimensionPixelSize(resourceId);
                }

                // Differences of 100 px or less count as no keyboard, so small insets do not
                // register as a keyboard.
                if (heightDiff > 100) {
                    keyboardHeight = heightDiff;
                    updateSize(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
                    // onKeyboardShown fires only on the change from hidden to shown, while
                    // onKeyboardHidden below fires on every layout pass without a keyboard.
                    if (!keyboardVisible) {
                        if (voiceCallback != null) voiceCallback.onKeyboardShown(keyboardHeight);
                    }
                    keyboardVisible = true;

                    if (pendingShow) {
                        showAtAnchor();
                        pendingShow = false;
                    }

                } else {
                    keyboardVisible = false;
                    if (voiceCallback != null) voiceCallback.onKeyboardHidden();
                }
            }
        });
    }

    public void setLanguageText(String language) {
        languageView.setText(language);
    }

    public void showMessage(boolean show, String message) {
        if (!show) {
            // The color is only changed when show is false. With show true the text keeps whatever
            // color was set before.
            int s = EmojiConstants.themeIndex;
            if (s == 0 || s == 6 || s == 9 || s == 3 || s == 4 || s == 11 || s == 12) {
                messageView.setTextColor(context.getResources().getColor(R.color.Black));
            } else {
                messageView.setTextColor(context.getResources().getColor(R.color.White));
            }
        }
        messageView.setText(message);
    }

    public void showAtAnchor() {
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public void setListeningState(boolean isListening) {
        if (isListening) {
            int s = EmojiConstants.themeIndex;
            // Only the text color depends on the theme here. Both branches hide the recognition
            // view and show the start button, and the not-listening branch does the same with a
            // third color.
            if (s == 0 || s == 6 || s == 9 || s == 3 || s == 4 || s == 12 || s == 13) {
                recognitionView.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                messageView.setTextColor(context.getResources().getColor(R.color.Black));
            } else {
                recognitionView.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                messageView.setTextColor(context.getResources().getColor(R.color.White));
            }
        } else {
            recognitionView.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            messageView.setTextColor(context.getResources().getColor(R.color.bg_color6));
        }
    }


    /**
     * The same dismiss, stop, play sequence the language buttons run.
     */
    public void dismissVoice()
    {
        dismiss();
        recognitionView.stop();
        recognitionView.play();
    }



    public interface VoiceCallback {
        void onKeyboardShown(int height);
        void onKeyboardHidden();
    }

    public interface StartListener {
        void onClick(View view);
    }

    public interface DismissListener {
    }

    public interface BackListener {
        void onClick(View view);
    }

    public interface DotListener {
        void onClick(View view);
    }
    public interface CommaListener {
        void onClick(View view);
    }
    public interface SpaceListener {
        void onClick(View view);
    }

    /**
     * The handler is created with the no-argument constructor, so it posts to the Looper of the
     * thread that builds the listener. That thread must have a Looper.
     */
    public static class RepeatTouchListener implements View.OnTouchListener {
        public Handler handler = new Handler();
        private int initialDelay;
        public final int repeatInterval;
        public final View.OnClickListener clickListener;
        public View touchedView;

        /**
         * Posts itself again with touchedView as the token after first removing everything queued
         * under that token, so at most one repeat is pending. A run that finds touchedView null
         * after release does nothing.
         */
        private Runnable repeatRunnable = new Runnable() {
            @Override
            public void run() {
                if (touchedView != null) {
                    handler.removeCallbacksAndMessages(touchedView);
                    handler.postAtTime(this, touchedView, SystemClock.uptimeMillis() + repeatInterval);
                    clickListener.onClick(touchedView);
                }
            }
        };

        public RepeatTouchListener(int initialDelay, int repeatInterval, View.OnClickListener clickListener) {
            if (clickListener == null) {
                throw new IllegalArgumentException("null runnable");
            }
            // Zero is accepted and makes the repeats run back to back on the handler's thread.
            if (initialDelay < 0 || repeatInterval < 0) {
                throw new IllegalArgumentException("negative interval");
            }

            this.initialDelay = initialDelay;
            this.repeatInterval = repeatInterval;
            this.clickListener = clickListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchedView = view;
                    // Clears any repeat left from an earlier press before scheduling the first
                    // repeat after initialDelay. The click then fires at once, so a tap gives
                    // exactly one click.
                    handler.removeCallbacks(repeatRunnable);
                    handler.postAtTime(repeatRunnable, touchedView, SystemClock.uptimeMillis() + initialDelay);
                    clickListener.onClick(view);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Drops the pending repeat for the pressed view. Returning true consumes the
                    // event, while actions not listed, such as moves, return false.
                    handler.removeCallbacksAndMessages(touchedView);
                    touchedView = null;
                    return true;
            }
            return false;
        }
    }
}
