/*
 * Shows the search matches of the pick-app screen as a list of cards. setResult swaps in the query
 * and the matches together and rebinds every row. Each row's view type comes from its position,
 * and onCreateViewHolder uses it in OS5 style to choose rounded corners, margins and dividers, so
 * the matches read as one card. Binding highlights the part of the label that matches the query,
 * loads the app icon by package, shows the domain as a subtitle when present, and forwards clicks
 * through an ActionClickListener built with the item.
 */
package com.vivo.lorlefen.ui.pickapp;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.listitem.VListContent;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.detail.ActionClickListener;
import com.vivo.lorlefen.utils.ColorPalette;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.lorlefen.utils.CipherUtils;

import app.icon.IconLoader;
import app.icon.IconRequest;
import account.security.AccountUtils;
import app.ui2.ItemHolder;

import java.util.Collections;
import java.util.List;

public final class PickAppFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final PickAppActivity activity;
    public final LayoutInflater inflater;
    /**
     * Starts as an empty list, so the count is 0 until setResult is called. The list is raw and
     * holds AppInfo objects.
     */
    public List items = Collections.emptyList();

    public final ItemClickConsumer itemClickConsumer;
    public final int cornerRadius = TorviRiaCompatKt.getSystemFilletRadius();

    /**
     * Read on every bind to compute the highlight range, which is why setResult sets it together
     * with the items.
     */
    public String query;

    public PickAppFilterAdapter(PickAppActivity activity, ItemClickConsumer itemClickConsumer) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.itemClickConsumer = itemClickConsumer;
        setHasStableIds(true);
    }

    /**
     * Sets the search key and its matches together, then rebinds every row.
     */
    public final void setResult(String key, List<AppInfo> list) {
        query = key;
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Order matters: the single-row check must come before the first-row check. For 1 item,
        // row 0 is -3. For 3 items, rows are -4, -2 and -5. For 2 items, they are -4 and -5.
        if (position == 0 && items.size() == 1) {
            return -3;
        }
        if (position == 0) {
            return -4;
        }

        if (position == items.size() - 1) {
            return -5;
        } else {
            return -2;
        }
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position itself, so ids stay stable only while the list is unchanged.
        // setResult always rebinds everything.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows from any other holder type are left unbound.
        if (holder instanceof ItemHolder) {
            VListContent content = ((ItemHolder) holder).content;
            AppInfo info = (AppInfo) items.get(position);
            String text = info.label;
            int[] matcherResult = CipherUtils.findMatchRange(text, info.pinYin, query);
            // Falls back to the plain label unless the matcher returns exactly two values, which
            // are passed on as the bounds of the highlighted range.
            if (matcherResult == null || matcherResult.length != 2) {
                content.setTitleText(text);
            } else {
                content.setTitleText(AccountUtils.highlightText(text, matcherResult[0], matcherResult[1],
                        ((Number) ColorPalette.sysBlueLight.getValue()).intValue()));
            }
            content.addIconView();
            // Tags the icon view with the same position that is passed to the icon loader along
            // with the view.
            content.leadingIcon.setTag(Integer.valueOf(position));
            IconLoader iconLoader = IconLoader.getInstance(activity);
            content.addIconView();
            ImageView iconView = content.leadingIcon;
            iconLoader.loadIcon(new IconRequest(info.pkgName, info.label, -1L), iconView, position);
            content.addIconView();
            content.leadingIcon.setVisibility(View.VISIBLE);

            String domain = info.mainDomain;
            // With no domain the subtitle is set to GONE, so it takes no space in the row.
            if (TextUtils.isEmpty(domain)) {
                content.addSubtitleView();
                content.summaryView.setVisibility(View.GONE);
            } else {
                content.setSubtitleText(domain);
            }
            content.setOnClickListener(new ActionClickListener(this, info, 4));
            content.setAccessoryType(2, null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = ItemHolder.create(inflater, parent);
        VListContent content = holder.content;
        // In OS5 style the card look depends on view type. The last and single rows get an 8 dp
        // bottom margin, and only the first and middle rows draw a divider.
        content.setIconSize(30);
        content.setAccessoryType(2, null);
        content.addIconView();
        content.leadingIcon.setVisibility(View.VISIBLE);
        if (TorviRiaCompatKt.isOs5Style()) {
            content.setupClickBackground();
            content.setStartMargin(VPixelUtils.dp2Px(14.0F));

            if (viewType == -4) {
                // The first row sets the first two corner flags, the last row sets the last two,
                // and a single row sets all four.
                content.syncBackgroundParams(cornerRadius, true, true, false, false);
                content.drawsDivider = true;
                content.dividerEnabled = true;
                TorviRiaCompatKt.setLayoutMargins(content,
                        content.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal),
                        VPixelUtils.dp2Px(0.0F),
                        content.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal), 0);
                content.itemEndPadding = VPixelUtils.dp2Px(4.0F);
            } else if (viewType == -5) {
                content.syncBackgroundParams(cornerRadius, false, false, true, true);
                TorviRiaCompatKt.setLayoutMargins(content,
                        content.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal), 0,
                        content.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal),
                        VPixelUtils.dp2Px(8.0F));
                content.itemStartPadding = VPixelUtils.dp2Px(4.0F);
                content.drawsDivider = false;
                content.dividerEnabled = false;
            } else if (viewType == -3) {
                content.syncBackgroundParams(cornerRadius, true, true, true, true);
                TorviRiaCompatKt.setLayoutMargins(content,
                        content.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal),
                        VPixelUtils.dp2Px(0.0F),
                        content.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal),
                        VPixelUtils.dp2Px(8.0F));
                content.itemEndPadding = VPixelUtils.dp2Px(4.0F);
                content.itemStartPadding = VPixelUtils.dp2Px(4.0F);
                content.drawsDivider = false;
                content.dividerEnabled = false;
            } else {
                TorviRiaCompatKt.setLayoutMargins(content,
                        content.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal), 0,
                        content.getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal), 0);
                content.itemEndPadding = VPixelUtils.dp2Px(4.0F);
                content.drawsDivider = true;
                content.dividerEnabled = true;
            }
        } else {
            // Outside OS5 style no row draws a divider and no card background is set up.
            content.drawsDivider = false;
            content.dividerEnabled = false;
        }

        // The row is created non-clickable. onBindViewHolder attaches the click listener for each
        // bound item.
        content.setClickable(false);
        return holder;
    }
}
