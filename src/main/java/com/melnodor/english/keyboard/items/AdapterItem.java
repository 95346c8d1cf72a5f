package com.melnodor.english.keyboard.items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of a mixed adapter list; it binds its own holder and names its view type.
 */
public abstract class AdapterItem {
    public abstract void bind(RecyclerView.ViewHolder holder, int position);

    public abstract int getViewType();
}
