/*
 * Fills one themes-list row from a ThemeModels: the preview from its image resource, the selected
 * mark from its selected flag, and a click that passes the whole model to the callback given at
 * construction. The holder keeps no theme state of its own.
 */
package com.melnodor.english.keyboard.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnodor.english.keyboard.Modelh.ThemeModels;
import com.melnodor.english.keyboard.solutionapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A theme row: the theme's preview and a "Selected" mark on the stored theme. A tap reports the theme.
 */
public final class ThemeViewHolder extends RecyclerView.ViewHolder {
    private final Function1<? super ThemeModels, Unit> onThemeClick;

    public ThemeViewHolder(View view, Function1<? super ThemeModels, Unit> onThemeClick) {
        super(view);
        this.onThemeClick = onThemeClick;
    }

    public final void bind(ThemeModels theme, int position) {
        ((ImageView) itemView.findViewById(R.id.theme_image)).setImageResource(theme.getImage_resouce());
        itemView.findViewById(R.id.theme_selected).setVisibility(theme.isBoolean_selected() ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, so a recycled row reports the theme it now
        // shows.
        itemView.setOnClickListener(v -> onThemeClick.invoke(theme));
    }
}
