package com.melnodor.english.keyboard.viewh.customView_u;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * A Keyboard built from an R.xml layout whose enter key (code 10) shows the field's action.
 */
public class XmlKeyboard extends Keyboard {
    /**
     * Set while the super constructor loads the keys, so it has no initializer.
     */
    private Key enterKey;

    public XmlKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key = super.createKeyFromXml(res, parent, x, y, parser);
        if (key.codes[0] == 10) {
            enterKey = key;
        }
        return key;
    }

    /**
     * Labels the enter key with the action that handleEnterAction performs, masked the same way.
     */
    public void setImeOptions(Resources res, int options) {
        if (enterKey == null) {
            return;
        }
        switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                enterKey.label = "Go";
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterKey.label = "Next";
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                enterKey.label = "Search";
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterKey.label = "Send";
                break;
            case EditorInfo.IME_ACTION_DONE:
                enterKey.label = "Done";
                break;
            default:
                enterKey.label = "\u23CE";
                break;
        }
        enterKey.icon = null;
    }
}
