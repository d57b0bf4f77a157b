/*
 * Feeds the pick-app RecyclerView. Position 0 is a header, and positions 1 to n show items 0 to
 * n-1, so every lookup subtracts 1. getItemViewType encodes the header as -1 and each item's place
 * in the list as bit flags. onCreateViewHolder reads those flags to give card-style rows corners,
 * margins, padding and dividers that depend on whether the row is first, last, single or in the
 * middle. onBindViewHolder fills in the title, the subtitle and the icon. Clicks go through
 * AdapterClickListener type 0 to the ItemClickConsumer.
 */
package com.vivo.lorlefen.ui.pickapp;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.icon.IconLoader;
import app.icon.IconRequest;
import app.ui2.ItemHolder;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.listitem.VListContent;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.FontCompat;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;

import java.util.ArrayList;
import java.util.List;

public final class PickAppAdapter extends RecyclerView.Adapter {
    public final PickAppActivity activity;
    public final float cornerRadius;
    public final LayoutInflater inflater;
    public final ItemClickConsumer itemClickConsumer;
    /**
     * Starts empty, and ListObserver replaces it with the loaded app list.
     */
    public List items = new ArrayList(1);
    /**
     * When this is true, every item view type also carries the flag 268435456, which adds 8dp to
     * the card end margin.
     */
    public boolean hasTopPadding = false;

    public PickAppAdapter(PickAppActivity pickAppActivity, float f, ItemClickConsumer itemClickConsumer) {
        this.activity = pickAppActivity;
        this.inflater = LayoutInflater.from(pickAppActivity);
        this.cornerRadius = f;
        this.itemClickConsumer = itemClickConsumer;
        setHasStableIds(true);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // The +1 is the header row, so an empty list still yields one row.
        return this.items.size() + 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final long getItemId(int i) {
        // The id equals the adapter position, and id 0 is always the header.
        return i;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        if (i == 0) {
            return -1;
        }
        // Position flags: 2 single item, 4 first, 8 last, 1 any other
        int itemCount = (i == 1 && getItemCount() == 2) ? 2 : (i == 1 ? 4 : i == getItemCount() + (-1) ? 8 : 1);
        return this.hasTopPadding ? itemCount | 268435456 : itemCount;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) viewHolder;
            VListContent vListContent = itemHolder.content;
            // Only item rows are ItemHolders, so i is at least 1 here.
            AppInfo appInfo = (AppInfo) this.items.get(i - 1);
            vListContent.setTitleText(appInfo.label);
            String str2 = appInfo.mainDomain;
            // When mainDomain is null or empty, the subtitle view is added and its summary view is
            // hidden instead of showing text.
            if (TextUtils.isEmpty(str2)) {
                vListContent.addSubtitleView();
                vListContent.summaryView.setVisibility(View.GONE);
            } else {
                vListContent.setSubtitleText(str2);
            }
            vListContent.setOnClickListener(new AdapterClickListener(this, i, 0));
            vListContent.addIconView();
            vListContent.leadingIcon.setTag(Integer.valueOf(i));
            IconLoader iconLoader = IconLoader.getInstance(this.activity);
            vListContent.addIconView();
            // The icon is keyed by package name and label, and loading targets the leadingIcon
            // view that was just tagged with position i.
            iconLoader.loadIcon(new IconRequest(appInfo.pkgName, appInfo.label, -1L), vListContent.leadingIcon, i);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if (i == -1) {
            if (TorviRiaCompatKt.isCardStyle()) {
                view = this.inflater.inflate(R.layout.layout_pick_app_header_card, viewGroup, false);
                TextView textView = (TextView) view.findViewById(R.id.tv_des);
                FontCompat.getInstance();
                textView.getContext();
                // When FontCompat returns null, the header keeps the typeface from its layout.
                Typeface typeface = FontCompat.getFontTypeface(50);
                if (typeface != null) {
                    textView.setTypeface(typeface);
                }
            } else {
                view = this.inflater.inflate(R.layout.layout_pick_app_header, viewGroup, false);
            }
            return new HeaderViewHolder(view);
        } else {
            ItemHolder create = ItemHolder.create(this.inflater, viewGroup);
            VListContent vListContent = create.content;
            vListContent.setIconSize(30);
            vListContent.setAccessoryType(2, null);
            vListContent.addIconView();
            vListContent.leadingIcon.setVisibility(View.VISIBLE);
            // Adds an extra 8dp end margin only when the top-padding flag is set in the view type.
            int dp2Px = (i & 268435456) != 0 ? VPixelUtils.dp2Px(8.0f) : 0;
            if (TorviRiaCompatKt.isCardStyle()) {
                vListContent.setupClickBackground();
                vListContent.setStartMargin(VPixelUtils.dp2Px(14.0f));
                // Flags are tested in the order first, last, single. A middle row, with type 1,
                // takes the final branch.
                if ((i & 4) != 0) {
                    // A first row passes true for the first two corner arguments. The last row
                    // passes true for the last two, and a single row passes true for all four.
                    vListContent.syncBackgroundParams(this.cornerRadius, true, true, false, false);
                    vListContent.drawsDivider = true;
                    vListContent.dividerEnabled = true;
                    TorviRiaCompatKt.setLayoutMargins(vListContent, vListContent.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal), VPixelUtils.dp2Px(0.0f), vListContent.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal) + dp2Px, 0);
                    vListContent.itemEndPadding = VPixelUtils.dp2Px(4.0f);
                } else if ((i & 8) != 0) {
                    // The last row gets an 8dp bottom margin and no divider.
                    vListContent.syncBackgroundParams(this.cornerRadius, false, false, true, true);
                    TorviRiaCompatKt.setLayoutMargins(vListContent, vListContent.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal), 0, vListContent.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal) + dp2Px, VPixelUtils.dp2Px(8.0f));
                    vListContent.itemStartPadding = VPixelUtils.dp2Px(4.0f);
                    vListContent.drawsDivider = false;
                    vListContent.dividerEnabled = false;
                } else if ((i & 2) != 0) {
                    vListContent.syncBackgroundParams(this.cornerRadius, true, true, true, true);
                    TorviRiaCompatKt.setLayoutMargins(vListContent, vListContent.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal), VPixelUtils.dp2Px(0.0f), vListContent.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal) + dp2Px, VPixelUtils.dp2Px(8.0f));
                    vListContent.itemEndPadding = VPixelUtils.dp2Px(4.0f);
                    vListContent.itemStartPadding = VPixelUtils.dp2Px(4.0f);
                    vListContent.drawsDivider = false;
                    vListContent.dividerEnabled = false;
                } else {
                    vListContent.drawsDivider = true;
                    vListContent.dividerEnabled = true;
                    TorviRiaCompatKt.setLayoutMargins(vListContent, vListContent.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal), 0, vListContent.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal) + dp2Px, 0);
                    vListContent.itemEndPadding = VPixelUtils.dp2Px(4.0f);
                }
                vListContent.setClickable(false);
            } else {
                // Rows that are not card style get no dividers and no custom margins.
                vListContent.drawsDivider = false;
                vListContent.dividerEnabled = false;
            }
            return create;
        }
    }
}
