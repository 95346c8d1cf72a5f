/*
 * A KeyboardView subclass that adds no behaviour: its two attribute-taking constructors, which
 * layout inflation needs, pass straight to KeyboardView.
 */
package com.melnodor.english.keyboard.viewh.customView_u;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view of the input layouts (id urduSimple).
 */
public class MyLatinKeyboardView extends KeyboardView {

    public MyLatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
