/*
 * Observes query results for the current entry. A null row is logged and the screen finishes. The
 * first non-null result builds the DetailAdapter, attaches it to the list and adds bottom padding.
 * Every result becomes the adapter's model and triggers a full rebind.
 */
package com.vivo.lorlefen.ui.detail;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import cloud.talnovik.ui.ResultConsumer;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;

/**
 * Receives every Result, including the reload issued after a successful update.
 */
public final class PwRowObserver implements Observer {
    public final DetailActivity activity;

    public PwRowObserver(@NonNull DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        final Result result = (Result) o;
        PwRow pwRow = result.row;
        final DetailActivity a = this.activity;
        if (pwRow == null) {
            CipherLog.error("DetailActivity", "refresh pw is null. pwId:" + a.pwId);
            a.finish();
            return;
        }

        // formHolder is null only before the first result, so the adapter and padding are set up
        // once; later results, such as the reload after an update, reuse them.
        if (a.formHolder == null) {
            // 只用于初始化
            a.formHolder = new DetailAdapter(
                    a,
                    a.toolbar2,
                    a.menuView,
                    new ResultConsumer(this, 2)
            );
            a.recyclerView.setAdapter(a.formHolder);
            int fakeNavigationBarHeight = a.getResources()
                    .getDimensionPixelOffset(R.dimen.main_bottom_tools_height);
            // 底部留出工具栏的空间
            int toolBarMarginBottom = (int) a.getResources().getDimension(R.dimen.custom_linearmenuview_margin_bottom);

            int dividerSize = TorviRiaCompatKt.getCardTopSpacing();

            // The bottom padding adds the tools height, the menu margin and the card spacing; with
            // 48, 16 and 8 pixels, the last row sits 72 pixels above the edge.
            a.recyclerView.setPaddingRelative(
                    a.recyclerView.getPaddingStart(),
                    a.recyclerView.getPaddingTop(),
                    a.recyclerView.getPaddingEnd(),
                    fakeNavigationBarHeight + toolBarMarginBottom + dividerSize
            );
        }

        final DetailAdapter holder = a.formHolder;
        final Result model = result;
        holder.model = model;
        // The whole model is replaced, so every row is rebound instead of only changed items.
        holder.notifyDataSetChanged();
    }
}
