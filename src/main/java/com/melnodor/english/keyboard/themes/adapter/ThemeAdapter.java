/*
 * Backs a RecyclerView list of themes, optionally mixed with native ad slots. updateItems rebuilds
 * a flat list of items from a theme list, and the adapter uses each item's view type to pick a
 * layout and holder, then lets the item bind itself. Native ads live in a map keyed by adapter
 * position. Holders created for ad slots get callbacks that add to and delete from that map, and
 * each bind of an ad slot copies the ad stored for its position back into the item.
 */
package com.melnodor.english.keyboard.themes.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melnodor.english.keyboard.Modelh.ThemeModels;
import com.melnodor.english.keyboard.items.AdapterItem;
import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.viewholder.NativeAdViewHolder;
import com.melnodor.english.keyboard.viewholder.ThemeViewHolder;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final  class ThemeAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String nativeAdId;
    /**
     * Handed unchanged to each ThemeViewHolder this adapter creates.
     */
    private Function1<? super ThemeModels, Unit> onThemeClick;
    private ArrayList<AdapterItem> items;
    /**
     * Keyed by adapter position, not by theme. updateItems does not clear it, so an entry stays
     * attached to a position until a holder's remove callback deletes it.
     */
    private HashMap<Integer, UnifiedNativeAd> nativeAds;

    public  ThemeAdapter(String nativeAdId, Function1<? super ThemeModels, Unit> onThemeClick) {
        Intrinsics.checkNotNullParameter(nativeAdId, "nativeAdId");
        Intrinsics.checkNotNullParameter(onThemeClick, "onThemeClick");
        this.nativeAdId = nativeAdId;
        this.onThemeClick = onThemeClick;
        this.items = new ArrayList<>();
        this.nativeAds = new HashMap<>();
    }

    @Override
    public int getItemCount() {
        // items is assigned in the constructor and only cleared afterwards, so this guard does not
        // fire for lists built by updateItems.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        int itemType = this.items.get(position).getViewType();
        // Any item type other than REAL_ITEM is reported as NATIVE_AD, so onCreateViewHolder only
        // has to handle two cases.
        if (itemType != ThemeAdapter.ItemType.REAL_ITEM.ordinal()) {
            viewType = ThemeAdapter.ItemType.NATIVE_AD.ordinal();
        } else {
            viewType = ThemeAdapter.ItemType.REAL_ITEM.ordinal();
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        AdapterItem adapterItem = this.items.get(position);
        Intrinsics.checkNotNullExpressionValue(adapterItem, "itemsList.get(position)");
        // Ad slots are created with a null ad. The ad stored for this position, or null if none is
        // stored yet, is copied in before binding, so a rebind at the same position gets the ad
        // that was reported there earlier.
        if ((adapterItem instanceof ThemeAdapter.NativeAdItem)) {
            ((ThemeAdapter.NativeAdItem) adapterItem).setNativeAd(this.nativeAds.get(position));
        }
        adapterItem.bind(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // REAL_ITEM rows get the theme layout and a ThemeViewHolder; every other view type gets
        // the native ad layout and a NativeAdViewHolder.
        if (viewType == ThemeAdapter.ItemType.REAL_ITEM.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "v");
            return new ThemeViewHolder(view, this.onThemeClick);
        } else {
            View packItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_admob_native_ad, parent, false);
            Intrinsics.checkNotNullExpressionValue(packItemView, "packItemView");

            // Remembers the native ad loaded for a position
            final class StoreNativeAdCallback extends Lambda implements Function2 {
                StoreNativeAdCallback() {
                    // Arity 2 matches the Function2 interface this object is passed as.
                    super(2);
                }

                public final void store(UnifiedNativeAd nativeAd, int position) {
                    Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
                    ThemeAdapter.this.getNativeAds().put(position, nativeAd);
                }

                @Override
                public Object invoke(Object nativeAd, Object position) {
                    // Arguments arrive boxed; position is unboxed from Number before it is used as
                    // the map key.
                    this.store((UnifiedNativeAd) nativeAd, ((Number) position).intValue());
                    return Unit.INSTANCE;
                }
            }

            // Forgets the native ad stored for a position
            final class RemoveNativeAdCallback extends Lambda implements Function1 {
                RemoveNativeAdCallback() {
                    // Arity 1 matches the Function1 interface this object is passed as.
                    super(1);
                }

                @Override
                public Object invoke(Object position) {
                    this.remove(((Number) position).intValue());
                    return Unit.INSTANCE;
                }

                public final void remove(int position) {
                    ThemeAdapter.this.getNativeAds().remove(Integer.valueOf(position));
                }
            }

            // Every ad holder gets its own callback pair, but all of them write into this
            // adapter's single nativeAds map.
            return new NativeAdViewHolder(packItemView, this.nativeAdId, new StoreNativeAdCallback(), new RemoveNativeAdCallback());
        }
    }

    public final HashMap<Integer, UnifiedNativeAd> getNativeAds() {
        return this.nativeAds;
    }

    /**
     * Replaces the whole list. When showNativeAds is true, an ad slot goes before the theme at
     * index 2 and before each index above 4 where (index - 2) % 4 == 0. For 8 themes that gives T0
     * T1 Ad T2 T3 T4 T5 Ad T6 T7. A null theme list leaves the adapter empty.
     */
    public final void updateItems(boolean showNativeAds, ArrayList<ThemeModels> loadedThemes) {
        this.items.clear();
        if (loadedThemes != null) {
            int indexInSavedThemes = 0;
            Iterator<ThemeModels> iter = loadedThemes.iterator();
            while (iter.hasNext()) {
                int nextIndex = (indexInSavedThemes + 1);
                // The counter can only turn negative through int overflow, which Kotlin's indexed
                // iteration reports as an error here.
                if (indexInSavedThemes < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                ThemeModels th = iter.next();
                if (showNativeAds) {
                    if (indexInSavedThemes == 2) {
                        this.items.add(new ThemeAdapter.NativeAdItem(null));
                    } else {
                        // Index 2 is handled above, so this branch only adds slots at 6, 10, 14
                        // and so on, four themes apart.
                        if (indexInSavedThemes > 4) {
                            if (((indexInSavedThemes - 2) % 4) == 0) {
                                this.items.add(new ThemeAdapter.NativeAdItem(null));
                            }
                        }
                    }
                }
                this.items.add(new ThemeAdapter.ThemeItem(th));
                indexInSavedThemes = nextIndex;
            }
        }
        // A full refresh rebinds every position, so each ad slot reads nativeAds again.
        this.notifyDataSetChanged();
    }

    /**
     * Both sides of the view type mapping use ordinal(), so a reorder changes the numbers but
     * keeps them consistent.
     */
    public enum ItemType {
        NATIVE_AD,
        REAL_ITEM
    }

    /**
     * The cast in bind relies on getItemViewType and onCreateViewHolder sending NATIVE_AD items to
     * a NativeAdViewHolder.
     */
    private static final class NativeAdItem extends AdapterItem {
        private UnifiedNativeAd nativeAd;

        public NativeAdItem(UnifiedNativeAd nativeAd) {
            super();
            this.nativeAd = nativeAd;
        }

        @Override
        public void bind(RecyclerView.ViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            ((NativeAdViewHolder) holder).bind(this.nativeAd, position);
        }

        @Override
        public int getViewType() {
            return ThemeAdapter.ItemType.NATIVE_AD.ordinal();
        }

        public final void setNativeAd(UnifiedNativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }
    }

    /**
     * The cast in bind relies on REAL_ITEM items always getting a ThemeViewHolder.
     */
    private static final class ThemeItem extends AdapterItem {
        private ThemeModels theme;

        public ThemeItem(ThemeModels theme) {
            super();
            this.theme = theme;
        }

        @Override
        public void bind(RecyclerView.ViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            ((ThemeViewHolder) holder).bind(this.theme, position);
        }

        @Override
        public int getViewType() {
            return ThemeAdapter.ItemType.REAL_ITEM.ordinal();
        }
    }
}
