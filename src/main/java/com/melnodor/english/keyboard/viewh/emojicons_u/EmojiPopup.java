package com.melnodor.english.keyboard.viewh.emojicons_u;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.viewh.activities_u.VoicePopup;
import com.melnodor.english.keyboard.viewh.emojicons_u.model.EmojiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel shown over the keyboard: one page of smileys, a backspace key and an ABC key that
 * closes it.
 */
public class EmojiPopup extends PopupWindow {
    public int keyboardHeight;
    View anchorView;
    Context context;
    EmojiGrid emojiGrid;
    BackspaceListener backspaceListener;

    /** Like VoicePopup's: a height difference over 100 px is the keyboard, and the popup takes its height. */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        Rect r = new Rect();
        anchorView.getWindowVisibleDisplayFrame(r);
        int heightDiff = context.getResources().getDisplayMetrics().heightPixels - r.height();
        if (heightDiff > 100) {
            keyboardHeight = heightDiff;
            updateSize(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
        }
    };

    public EmojiPopup(View anchorView, Context context) {
        super(context);
        this.anchorView = anchorView;
        this.context = context;
        View popupView = LayoutInflater.from(context).inflate(R.layout.emoji_popup, null, false);
        emojiGrid = popupView.findViewById(R.id.emoji_grid);
        // Backspace repeats while held, like the voice popup's.
        popupView.findViewById(R.id.emoji_backspace).setOnTouchListener(new VoicePopup.RepeatTouchListener(500, 50, v -> {
            if (backspaceListener != null) backspaceListener.onBackspace(v);
        }));
        popupView.findViewById(R.id.emoji_close).setOnClickListener(v -> dismiss());
        setContentView(popupView);
    }

    /** Called on every open; the listener is registered once at a time. */
    public void observeKeyboardHeight() {
        ViewTreeObserver observer = anchorView.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(layoutListener);
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    public void updateSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Puts the smileys (U+1F600 to U+1F627) in the grid, replacing any there, and shows the popup
     * at the bottom of the anchor's window when it is not showing yet.
     */
    public void loadEmojis() {
        List<EmojiItem> emojis = new ArrayList<>();
        for (int c = 0x1F600; c <= 0x1F627; c++) emojis.add(new EmojiItem(new String(Character.toChars(c))));
        emojiGrid.setEmojis(emojis);
        if (!isShowing()) showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public void setEmojiListener(EmojiGrid.EmojiClickListener emojiListener) {
        emojiGrid.setEmojiListener(emojiListener);
    }

    public void setBackspaceListener(BackspaceListener backspaceListener) {
        this.backspaceListener = backspaceListener;
    }

    /** There is one page, shown by loadEmojis, so the listener hears of page 0 at once. */
    public void setPageListener(PageListener pageListener) {
        pageListener.onPageSelected(0);
    }

    public interface BackspaceListener {
        void onBackspace(View v);
    }

    public interface PageListener {
        void onPageSelected(int page);
        void onPageReset();
    }
}
