package com.melnodor.english.keyboard.viewh.customView_u;

import android.content.Context;
import android.view.View;

import com.melnodor.english.keyboard.serviceh.KeyboardInputMethodService;

/**
 * The view of the candidates strip. The suggestions show in the input view's prediction list,
 * so this one draws nothing.
 */
public class CandidateView extends View {
    private KeyboardInputMethodService service;

    public CandidateView(Context context) {
        super(context);
    }

    public void setService(KeyboardInputMethodService service) {
        this.service = service;
    }

    public void clear() {
        invalidate();
    }

    /**
     * No height, so the shown strip does not cover the app above the keyboard.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}
