/*
 * Manages hover highlighting for the toolbar's buttons, active only while checkHoverAvaliable
 * passes. The hover effect is read from a tag on the activity's decor view or supplied by the
 * caller, held as a plain Object and called through reflection. setHoverViewGroup must run before
 * any other call, because the availability check reads the internal toolbar it stores. Updating
 * finds the effect, clears the targets registered under the toolbar, then posts a task to the
 * toolbar.
 */
package com.torviria.widget.toolbar;

import app.widget.events.WidgetMessageHandler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.VToolbarInternal;

import app.account.CallbackTask;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.List;

import responsive.ResponsiveState;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VToolBarHoverMananger {
    private static final String TAG = "VToolBarHoverMananger";
    private static final int MSG_WHAT_UPDATE_HOVER = 0xFF;
    private VEditLayout mVEditLayout;
    public Object mHoverEffect;// HoverEffect
    private ViewGroup mHoverEffectRootView;
    private static final int HOVER_VIEW_RADIUS = 8;
    public ViewGroup mTrargetGroupView;// 一般为mToolbar
    private VToolbarInternal mVToolbarInternal;
    /**
     * The resource id is cached across instances; 0 means it has not been resolved, and the lookup
     * repeats while it stays 0.
     */
    private static int sVigourShadowLightBackground = 0;// vigour_shadow_light_background
    private boolean hoverEffectEnable = true;
    public Handler mHandler = new WidgetMessageHandler(this, Looper.getMainLooper(), 3);
    private VToolbar mToolbar;

    public VToolBarHoverMananger(VToolbar vToolbar) {
        this.mToolbar = vToolbar;
    }

    //将view加入hover目标，并记录其宽高(dp)
    private static void addView2Targets(List<View> targetViews, List<Integer> targetRadiusXList, List<Integer> targetRadiusYList, View view) {
        if (view == null) {
            return;
        }

        view.setPointerIcon(PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_ARROW));

        targetViews.add(view);
        targetRadiusXList.add(VResUtils.px2Dp(view.getMeasuredWidth()));
        targetRadiusYList.add(VResUtils.px2Dp(view.getMeasuredHeight()));
    }

    /**
     * Throws if setHoverViewGroup has not stored the internal toolbar. It returns true only when a
     * responsive state exists, deviceMode is 2, hover is enabled and the toolbar is attached.
     */
    public final boolean checkHoverAvaliable() {
        ResponsiveState responsiveState = mVToolbarInternal.mResponsiveState;
        if (responsiveState == null || responsiveState.deviceMode != 2 || !hoverEffectEnable || !mToolbar.isAttachedToWindow()) {
            return false;
        }
        return true;
    }

    /**
     * Returns null instead of throwing when the class cannot be loaded.
     */
    public final Class<?> forNameClass(String cls) {
        Class clsSucc = null;
        try {
            clsSucc = Class.forName(cls);
        } catch (Exception e) {

        }
        return clsSucc;
    }

    /**
     * Appends in order: navigation button, logo, each menu child, then the edit layout's left and
     * right buttons. The lists are filled as a side effect, and the returned object is a new
     * instance built with no arguments.
     */
    public final Object getHoverParams_sence(List<View> targetViews, List<Integer> targetRadiusXList, List<Integer> targetRadiusYList) {
        VToolbarInternal vToolbarInternal = mVToolbarInternal;
        if (vToolbarInternal != null) {
            // 导航按钮
            View navView = vToolbarInternal.getNavButtonView();
            addView2Targets(targetViews, targetRadiusXList, targetRadiusYList, navView);

            // logo
            View logoView = vToolbarInternal.getLogoView();
            addView2Targets(targetViews, targetRadiusXList, targetRadiusYList, logoView);

            // 菜单
            ViewGroup menuView = vToolbarInternal.getMenuLayout();
            for (int i = 0, count = menuView.getChildCount(); i < count; i++) {
                View child = menuView.getChildAt(i);
                addView2Targets(targetViews, targetRadiusXList, targetRadiusYList, child);
            }
        }

        VEditLayout veditLayout = mVEditLayout;
        if (veditLayout != null) {
            addView2Targets(targetViews, targetRadiusXList, targetRadiusYList, veditLayout.getLeftButton());
            addView2Targets(targetViews, targetRadiusXList, targetRadiusYList, veditLayout.getRightButton());
        }

        Object sense = VReflectionUtils.newInstance("com.vivo.widget.hover.scene.SegmentScene",
                new Class[]{}, new Object[]{});

        return sense;
    }

    /**
     * A null message is ignored. With cancelLaster, pending messages with the same what are
     * dropped first, so only the newest is delivered.
     */
    public final void sendMsgDelay(Message msg, boolean cancelLaster, long delayMillis) {
        if (msg == null) {
            return;
        }
        if (cancelLaster) {
            // 移除旧的
            mHandler.removeMessages(msg.what);
        }
        // 发送消息
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 从DecorView的tag中获取mHoverEffect
     */
    public void findHoverEffectfromDecorView() {
        // Returns early once an effect is held; if the tag lookup yields null, it is tried again
        // on the next call.
        if (mHoverEffect != null) {
            return;
        }
        if (!checkHoverAvaliable()) {
            return;
        }
        Context context = mToolbar.getContext();
        Activity activity = VViewUtils.getActivityFromContext(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (sVigourShadowLightBackground == 0) {
            sVigourShadowLightBackground = VResUtils.getIdentifier(context, "vigour_shadow_light_background", "color", context.getPackageName());
        }
        mHoverEffect = VViewUtils.getTag(decorView, sVigourShadowLightBackground);
    }

    public void removeHoverTargets() {
        if (mHoverEffect == null) {
            return;
        }
        // Clears only targets registered under the toolbar.
        VReflectionUtils.invokeMethod(mHoverEffect, "clearTargetsByParent", new Class[]{View.class}, new Object[]{mTrargetGroupView});
    }

    public void setHoverEffect(Object mHoverEffect) {
        // Targets are removed from the previous effect before the swap, then rebuilt for the new
        // one.
        removeHoverTargets();
        this.mHoverEffect = mHoverEffect;
        updateHoverTargets();
    }

    public void setHoverEffectEnable(boolean hoverEffectEnable) {
        // Does nothing when the flag is unchanged; disabling clears the targets, and enabling
        // looks up the effect and refreshes them.
        if (this.hoverEffectEnable == hoverEffectEnable) return;
        this.hoverEffectEnable = hoverEffectEnable;
        if (!hoverEffectEnable) {
            removeHoverTargets();
        } else {
            findHoverEffectfromDecorView();
            updateHoverTargets();
        }
    }

    public void setHoverViewGroup(@NonNull VToolbarInternal vToolbarInternal, @NonNull VEditLayout vEditLayout) {
        this.mVToolbarInternal = vToolbarInternal;
        this.mVEditLayout = vEditLayout;
        // The root view is captured now, so it reflects where the toolbar sits at the time of this
        // call.
        mHoverEffectRootView = (ViewGroup) mToolbar.getRootView();
        mTrargetGroupView = mToolbar;
    }

    /**
     * 更新 {@link #mHoverEffect} 的hover目标
     */
    public void updateHoverTargets() {
        // The order matters: the effect is found first, its old targets are cleared, and the
        // rebuild is left to the posted task.
        findHoverEffectfromDecorView();
        removeHoverTargets();

        mToolbar.post(new CallbackTask(this, 19));
    }
}
