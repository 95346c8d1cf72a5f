/*
 * Forces CENTER_CROP scaling on each ImageView added to the native ad's media view in
 * SettingsActivity; other children and removals are left untouched.
 */
package com.melnodor.keyboard.arabickeypad.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class SettingsCenterCropListener implements ViewGroup.OnHierarchyChangeListener {
    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    SettingsCenterCropListener() {
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
            ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
