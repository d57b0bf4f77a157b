/*
 * Handles two SDK callbacks with two untyped fields whose types depend on which callback fires.
 * onDone reads them as a pick-app activity and a scroll listener, then lays out the app list and
 * filter list under the toolbar and search header. onResult reads them as a WrapServiceConnection
 * and a CountDownLatch, and forwards the SDK result string, code and message to
 * WrapServiceConnection.forwardUuidResult. Each method casts without checking, so a helper built
 * with the wrong pair throws ClassCastException when the other callback runs.
 */
package com.evmerel.cloud.syncsdk.client;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evmerel.cloud.syncsdk.interf.SdkCallBack;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.search.VSearchView;
import com.vivo.lorlefen.ui.pickapp.PickAppListener;
import com.vivo.lorlefen.ui.pickapp.PickAppActivity;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;

import java.util.concurrent.CountDownLatch;

import app.ui2.VoidCallback;

public final class PickAppLayoutHelper implements SdkCallBack, VoidCallback {

    public final Object activity;
    public final Object listener;

    public PickAppLayoutHelper(Object activity, Object listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onDone() {
        int i = PickAppActivity.INITIAL_STATE;
        PickAppActivity activity = (PickAppActivity) this.activity;
        // Set before the offset below is computed, because that offset subtracts it.
        activity.scrollDistance = VStatusBarUtils.getStatusBarHeight(activity.activity);
        int height = activity.toolbar.getMeasuredHeight();
        // Uses measured heights, which are only meaningful after a measure pass. With a toolbar of
        // 150 px and a search view of 120 px, headerHeight is 270.
        int headerHeight = height + activity.searchView.getMeasuredHeight();
        VSearchView vSearchView = activity.searchView;
        // Offset is the toolbar height minus the status bar height; when these are equal it falls
        // back to toolbarView's height.
        int offset = height - activity.scrollDistance;
        if (offset == 0) {
            offset = vSearchView.toolbarView.getHeight();
        }
        // With a 150 px toolbar and a 60 px status bar, the offset stored here is 90.
        vSearchView.toolbarHeight = offset;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.appNestedScrollLayout.setLayoutParams(layoutParams);
        activity.appRecyclerView.setClipToPadding(false);
        VRecyclerView vRecyclerView = activity.appRecyclerView;
        // Top padding equal to the header height puts the first row below the header. Turning off
        // clipping lets rows scroll up behind the header. The bottom padding comes from
        // getTopBarHeight.
        vRecyclerView.setPaddingRelative(vRecyclerView.getPaddingStart(), headerHeight, activity.appRecyclerView.getPaddingEnd(), TorviRiaCompatKt.getTopBarHeight());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.filterContainer.setLayoutParams(layoutParams2);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.filterNestedScrollLayout.setLayoutParams(layoutParams3);
        VRecyclerView filterRecyclerView = activity.filterRecyclerView;
        // The filter list starts 12 dp lower than the app list and keeps its existing bottom
        // padding.
        filterRecyclerView.setPaddingRelative(filterRecyclerView.getPaddingStart(), VPixelUtils.dp2Px(12.0f) + headerHeight, activity.filterRecyclerView.getPaddingEnd(), activity.filterRecyclerView.getPaddingBottom());
        PickAppListener pickAppListener2 = new PickAppListener(activity);
        PickAppListener pickAppListener = (PickAppListener) this.listener;
        // Both lists share blurLayout. The app list also gets a second listener built from the
        // activity, while the filter list passes null in that slot.
        TorviRiaCompatKt.bindScrollViews(activity.appNestedScrollLayout, activity.appRecyclerView, new View[]{activity.blurLayout}, pickAppListener, pickAppListener2);
        TorviRiaCompatKt.bindScrollViews(activity.filterNestedScrollLayout, activity.filterRecyclerView, new View[]{activity.blurLayout}, pickAppListener, null);
    }

    @Override
    public void onResult(Object result, int code, String msg) {
        CountDownLatch countDownLatch = (CountDownLatch) this.listener;
        // The result must be a String or null, or this cast throws.
        String uuid = (String) result;
        WrapServiceConnection.forwardUuidResult((WrapServiceConnection) this.activity, countDownLatch, uuid, code, msg);
    }
}
