package com.vivo.widget.hover;

import experience.util.FontSizeUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.vivo.lorlefen.R;
import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.TargetAnimationHandler;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.scene.SegmentScene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import hover.exit.HoverExitCheck;

import hover.debug.HoverDebugLog;

import hover.animation.TargetViewAnimator;

import app.account.info.AccountInfoCache;

import meltaza.autofill.AutofillDetector;

import app.util.AppUtils;

public class HoverEffect {

    /**
     * Pointer style values held in mCurrentPointerStyle. updateHoverStyle stores the raw
     * cursor_effect setting without checking that it is one of these four, and a missing setting
     * gives 1, which is STYLE_CIRCLE_DARK.
     */
    public static final int STYLE_CIRCLE_DARK = 1;
    public static final int STYLE_CIRCLE_LIGHT = 2;
    public static final int STYLE_ARROW_DARK = 3;
    public static final int STYLE_ARROW_LIGHT = 4;

    /**
     * Static, so one value is shared by every HoverEffect in the process. updateHoverStyle and
     * updateEffectStyleByUser both overwrite it, and whichever ran last wins.
     */
    public static int mCurrentPointerStyle = STYLE_CIRCLE_DARK;

    /**
     * Coordinates of the last touch or hover event that passed shouldDispatch. HOVER_MOVE and
     * enterPoint subtract them from the new position to get the shadow's movement delta.
     */
    public float mLastY;
    public float mLastX;

    /**
     * In parent style this is the application context when there is one, otherwise the parent's
     * own context; in decor style it is the decor's context. It is used only to reach the
     * ContentResolver for the two secure settings.
     */
    private Context mContext;
    private boolean isDecorStyle;
    private ViewGroup mParent;
    private ViewGroup mDecor;
    /**
     * Created lazily on the first postHoverExitCheck and reused after that, so
     * removeHoverExitCheck can cancel the pending post by passing the same runnable.
     */
    private HoverExitCheck mCheckHoverExit;
    public HoverEventHelper mHoverEventHelper;
    /**
     * Last hover event that passed shouldDispatch, kept for enterPoint. It stays null until the
     * first accepted hover event.
     */
    private MotionEvent mMotionEvent;

    /**
     * Down time of the last touch ACTION_DOWN, or -1 when there is none. Hover enter compares it
     * with the enter event's own down time to recognise an enter that belongs to that gesture.
     */
    private long lastDownTime = -1;
    /**
     * Event time of the last up or cancel on API 34 and later, or -1. ACTION_DOWN resets it to -1,
     * so a new gesture never matches an old up.
     */
    private long lastUpTime = -1;
    /**
     * Written only on API 30 and below, at up or cancel. A hover enter with exactly this event
     * time is treated as the end of that touch and sent to onTouchDown.
     */
    private long lastEventTime;

    /**
     * Static and shared by all instances; shouldDispatch drops every event while it is false. It
     * starts false, so nothing is dispatched until updateEffectEnableState or
     * updateEffectEnableStateByUser sets it.
     */
    private static boolean mEffectEnable;

    /**
     * Above R means API 31 and up, and UPSIDE_DOWN_CAKE is API 34. Dispatch picks one of three
     * paths: 34 and up, 31 to 33, or 30 and below.
     */
    private static final boolean OVER_R_VERSION = Build.VERSION.SDK_INT > Build.VERSION_CODES.R;
    private static final boolean OVER_14_VERSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;

    public HoverEffect() {

    }

    public HoverEffect(ViewGroup parent, HoverEventHelper hoverEventHelper) {
        isDecorStyle = false;
        mParent = parent;
        mHoverEventHelper = hoverEventHelper;
        // Prefers the application context and falls back to the parent's own context when that
        // call returns null.
        mContext = mParent.getContext().getApplicationContext();
        if (mContext == null) {
            mContext = mParent.getContext();
        }
        // The helper is already set at this point, so both secure settings are read right away.
        updateEffectState();
    }

    /**
     * Decor style. No helper exists yet, so updateEffectState returns at once; the settings are
     * loaded only when updateEffectState is called again after setHoverEventHelper.
     */
    public HoverEffect(ViewGroup decor) {
        mDecor = decor;
        isDecorStyle = true;
        mContext = mDecor.getContext();
        updateEffectState();
        if (mDecor != null) {
            // Stores this instance on the decor under a resource id used as a tag key, so code
            // holding the decor can reach the effect. destroyEffect clears the same key.
            mDecor.setTag(R.color.vigour_shadow_light_background, this);
        }
    }

    /**
     * this method work on Decor Style.
     *
     * @param targetView       target
     * @param scene            the target scene
     * @param width            the target width, unit is dp
     * @param height           the target height, unit is dp
     * @param radius           the target radius, unit is dp
     */
    public void addHoverTarget(View targetView, Scene scene, int width, int height, int radius) {
        if (checkStyle()) {
            if (targetView != null && scene != null) {
                ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                if (!targetsMap.containsKey(targetView)) {
                    ArrayList<TargetView> targets = new ArrayList<>();
                    targets.add(new TargetView(targetView, mHoverEventHelper.dp2px(width), mHoverEventHelper.dp2px(height),
                            mHoverEventHelper.dp2px(radius), scene, targetView));
                    targetsMap.put(targetView, targets);
                    HoverDebugLog.logDebug("add target = " + targetView + ", scene = " + scene);
                    return;
                }
            }
            HoverDebugLog.logError("add targets failed, illegal params!");
        }
    }

    /**
     * this method work on Decor Style.
     *
     * @param targetsView      target
     * @param parentView       the key view of the targets
     * @param scene            the target scene
     * @param width            the target width, unit is dp
     * @param height           the target height, unit is dp
     * @param radius           the target radius, unit is dp
     */
    public void addHoverTargets(List<View> targetsView, View parentView, Scene scene, int width, int height, int radius) {
        // Every view gets the same width, height and radius and the same parentView key. Null
        // views are skipped, so the stored list can be shorter than the input list. An existing
        // key is never replaced here; it has to be removed first, for example with
        // clearTargetsByParent.
        if (checkStyle()) {
            if (targetsView != null && !targetsView.isEmpty() && scene != null && parentView != null) {
                ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                if (!targetsMap.containsKey(parentView)) {
                    ArrayList<TargetView> targets = new ArrayList<>();
                    for (View view : targetsView) {
                        if (view == null) {
                            continue;
                        }
                        targets.add(new TargetView(view, mHoverEventHelper.dp2px(width), mHoverEventHelper.dp2px(height),
                                mHoverEventHelper.dp2px(radius), scene, parentView));
                    }
                    targetsMap.put(parentView, targets);
                    HoverDebugLog.logDebug("add targets = " + parentView + ", size = " + targetsView.size() + ", scene = " + scene);
                    return;
                }
            }
            HoverDebugLog.logError("add targets failed, illegal params!");
        }
    }

    /**
     * this method work on Decor Style.
     *
     * @param targetsView target
     * @param parentView  the key view of the targets
     * @param scene       the target scene
     * @param widths      the target widths, unit is dp
     * @param heights     the target heights, unit is dp
     * @param radius      the target radius, unit is dp
     */
    public void addHoverTargets(List<View> targetsView, View parentView, Scene scene, List<Integer> widths, List<Integer> heights, int radius) {
        // Widths, heights and the view list must all have the same length, or
        // IllegalArgumentException is thrown before anything is stored. The check runs only for a
        // new key; a key already present logs an error instead.
        if (checkStyle()) {
            if (targetsView != null && !targetsView.isEmpty() && parentView != null && scene != null && widths != null
                    && !widths.isEmpty() && heights != null && !heights.isEmpty()) {
                ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                if (!targetsMap.containsKey(parentView)) {
                    int size = targetsView.size();
                    if (widths.size() != heights.size() || widths.size() != size) {
                        throw new IllegalArgumentException("the size of width must equals to the size of height");
                    }
                    ArrayList<TargetView> targets = new ArrayList<>();
                    // Index i selects both the view and its sizes, so skipping a null view keeps
                    // the later views aligned with their sizes. Example: views [a, null, c] with
                    // widths [10, 20, 30] store a with dp2px(10) and c with dp2px(30).
                    for (int i = 0; i < targetsView.size(); i++) {
                        View view = targetsView.get(i);
                        if (view != null) {
                            targets.add(new TargetView(view, mHoverEventHelper.dp2px(widths.get(i).intValue()),
                                    mHoverEventHelper.dp2px(heights.get(i).intValue()), mHoverEventHelper.dp2px(radius),
                                    scene, parentView));
                        }
                    }
                    targetsMap.put(parentView, targets);
                    HoverDebugLog.logDebug("add targets = " + parentView + ", size = " + targetsView.size() + ", scene = " + scene);
                    return;
                }
            }
            HoverDebugLog.logError("add targets failed, illegal params!");
        }
    }

    /**
     * this method work on Decor Style.
     *
     * @param targetsView      target
     * @param scene            the target scene
     * @param width            the target width, unit is dp
     * @param height           the target height, unit is dp
     * @param radius           the target radius, unit is dp
     */
    public void addHoverTargets(ViewGroup targetsView, Scene scene, int width, int height, int radius) {
        // Registers the group's children as they are at call time, keyed by the group itself.
        // Children added later are not tracked until updateHoverTargets rebuilds the list. An
        // empty group stores an empty list, and that list still blocks later adds for the key.
        if (checkStyle()) {
            if (targetsView != null && scene != null) {
                ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                if (!targetsMap.containsKey(targetsView)) {
                    ArrayList<TargetView> targets = new ArrayList<>();
                    for (int i = 0; i < targetsView.getChildCount(); i++) {
                        View child = targetsView.getChildAt(i);
                        if (child != null) {
                            targets.add(new TargetView(child, mHoverEventHelper.dp2px(width),
                                    mHoverEventHelper.dp2px(height), mHoverEventHelper.dp2px(radius), scene, targetsView));
                        }
                    }
                    targetsMap.put(targetsView, targets);
                    HoverDebugLog.logDebug("add targets = " + targetsView + ", size = " + targets.size() + ", scene = " + scene);
                    return;
                }
            }
            HoverDebugLog.logError("add targets failed, illegal params!");
        }
    }

    /**
     * this method work on Decor Style.
     *
     * @param targetsView      target
     * @param scene            the target scene
     * @param widths           the target widths, unit is dp
     * @param heights          the target heights, unit is dp
     * @param radius           the target radius, unit is dp
     */
    public void addHoverTargets(ViewGroup targetsView, Scene scene, List<Integer> widths, List<Integer> heights, int radius) {
        // Same as the fixed-size group form, except that widths and heights must each have exactly
        // one entry per child. The count is compared with getChildCount at call time, and a
        // mismatch throws IllegalArgumentException.
        if (checkStyle()) {
            if (targetsView != null && scene != null && widths != null && !widths.isEmpty() && heights != null && !heights.isEmpty()) {
                ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                if (!targetsMap.containsKey(targetsView)) {
                    int childCount = targetsView.getChildCount();
                    if (widths.size() != heights.size() || widths.size() != childCount) {
                        throw new IllegalArgumentException("the size of width must equals to the size of height");
                    }
                    ArrayList<TargetView> targets = new ArrayList<>();
                    for (int i = 0; i < childCount; i++) {
                        View child = targetsView.getChildAt(i);
                        if (child != null) {
                            targets.add(new TargetView(child, mHoverEventHelper.dp2px(widths.get(i).intValue()),
                                    mHoverEventHelper.dp2px(heights.get(i).intValue()), mHoverEventHelper.dp2px(radius),
                                    scene, targetsView));
                        }
                    }
                    targetsMap.put(targetsView, targets);
                    HoverDebugLog.logDebug("add targets = " + targetsView + ", size = " + targets.size() + ", scene = " + scene);
                    return;
                }
            }
            HoverDebugLog.logError("add targets failed, illegal params!");
        }
    }

    /**
     * this method work on Decor Style.
     *
     * @param targetsView      target
     * @param scene            the target scene
     * @param widths           the target widths, unit is dp
     * @param heights          the target heights, unit is dp
     * @param radius           the target radius, unit is dp
     */
    public void updateHoverTargets(ViewGroup targetsView, Scene scene, List<Integer> widths, List<Integer> heights, int radius) {
        // Counterpart of addHoverTargets for a key that is already registered. It builds a new
        // list from the group's current children and replaces the old list with put, so TargetView
        // objects in the old list are dropped without clearTarget. A missing key logs an error.
        if (checkStyle()) {
            if (targetsView != null && scene != null && widths != null && !widths.isEmpty() && heights != null && !heights.isEmpty()) {
                ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                if (targetsMap.containsKey(targetsView)) {
                    int childCount = targetsView.getChildCount();
                    if (widths.size() != heights.size() || widths.size() != childCount) {
                        throw new IllegalArgumentException("the size of width must equals to the size of height");
                    }
                    ArrayList<TargetView> targets = new ArrayList<>();
                    for (int i = 0; i < childCount; i++) {
                        View child = targetsView.getChildAt(i);
                        if (child != null) {
                            targets.add(new TargetView(child, mHoverEventHelper.dp2px(widths.get(i).intValue()),
                                    mHoverEventHelper.dp2px(heights.get(i).intValue()), mHoverEventHelper.dp2px(radius),
                                    scene, targetsView));
                        }
                    }
                    targetsMap.put(targetsView, targets);
                    HoverDebugLog.logDebug("update targets = " + targetsView + ", size = " + targets.size());
                    return;
                }
            }
            HoverDebugLog.logError("update targets failed, illegal params!");
        }
    }

    /**
     * this method work on Decor Style.
     *
     * @param targetsView      target
     * @param scene            the target scene
     * @param width            the target width, unit is dp
     * @param height           the target height, unit is dp
     * @param radius           the target radius, unit is dp
     */
    public void updateHoverTargets(ViewGroup targetsView, Scene scene, int width, int height, int radius) {
        // Rebuild with one width, height and radius for every current child. The add methods
        // refuse a known key, so this is the way to pick up children that were added or removed.
        if (checkStyle()) {
            if (targetsView != null && scene != null) {
                ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                if (targetsMap.containsKey(targetsView)) {
                    ArrayList<TargetView> targets = new ArrayList<>();
                    for (int i = 0; i < targetsView.getChildCount(); i++) {
                        View child = targetsView.getChildAt(i);
                        if (child != null) {
                            targets.add(new TargetView(child, mHoverEventHelper.dp2px(width),
                                    mHoverEventHelper.dp2px(height), mHoverEventHelper.dp2px(radius), scene, targetsView));
                        }
                    }
                    targetsMap.put(targetsView, targets);
                    HoverDebugLog.logDebug("update targets = " + targetsView + ", size = " + targets.size());
                    return;
                }
            }
            HoverDebugLog.logError("update targets failed, illegal params!");
        }
    }

    /**
     * update page all targets' position
     * this method work on Decor Style.
     */
    public void updateAllTargetsPosition() {
        // Passes null as the target, 2 and false to the helper, whereas the per-key updates pass
        // the key, 1 and a show flag.
        if (checkStyle()) {
            HoverDebugLog.logDebug("update all target's position");
            mHoverEventHelper.updateTargetsPosition(null, 2, false);
        } else if (mHoverEventHelper != null) {
            // With a helper set but not in decor style, this returns silently like the other target methods.
            return;
        }
    }

    /**
     * Sets the forbid flag on every TargetView stored under the key. targetView must be a key in
     * targetsMap, not one of the child targets. An empty stored list only logs info.
     */
    public void forbidTargetAnim(View targetView, boolean forbid) {
        if (checkStyle()) {
            if (targetView != null) {
                ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                if (targetsMap.containsKey(targetView)) {
                    HoverDebugLog.logDebug("forbidTargetAnim update target origin translationX = " + targetView);
                    List<TargetView> targets = (List<TargetView>) targetsMap.get(targetView);
                    if (targets != null && !targets.isEmpty()) {
                        for (TargetView target : targets) {
                            target.setForbidAnim(forbid);
                        }
                        return;
                    }
                    HoverDebugLog.logInfo("forbidTargetAnim The collection of " + targetsMap + " is empty!");
                    return;
                }
            }
            HoverDebugLog.logError("forbidTargetAnim update targets origin transX failed, illegal params!");
        }
    }

    /**
     * update target position
     * this method work on Decor Style.
     *
     * @param target
     */
    public void updateTargetsPosition(View target) {
        // Accepts only keys present in targetsMap. The helper then refreshes positions with the
        // key, 1 and true.
        if (checkStyle()) {
            if (target != null && mHoverEventHelper.targetsMap.containsKey(target)) {
                HoverDebugLog.logInfo("update target = " + target);
                mHoverEventHelper.updateTargetsPosition(target, 1, true);
                return;
            }
            HoverDebugLog.logError("update targets position failed, illegal params!");
        }
    }

    /**
     * update target position
     * this method work on Decor Style.
     *
     * @param target
     * @param hide
     */
    public void updateTargetsPosition(View target, boolean hide) {
        // hide is inverted before it is passed on: hide true sends false and hide false sends
        // true, so false gives the same call as the one-argument form.
        if (checkStyle()) {
            if (target != null && mHoverEventHelper.targetsMap.containsKey(target)) {
                HoverDebugLog.logInfo("update targets position = " + target + ", hide = " + hide);
                mHoverEventHelper.updateTargetsPosition(target, 1, !hide);
                return;
            }
            HoverDebugLog.logError("update targets position failed, illegal params!");
        }
    }

    /**
     * remove all target by key-parent view.
     * this method work on Decor Style.
     *
     * @param targetParent
     */
    public void clearTargetsByParent(View targetParent) {
        // Calls clearTarget on each stored TargetView, then removes the key, so the same key can
        // be added again afterwards. A null or unknown key logs an error.
        if (checkStyle()) {
            if (targetParent != null) {
                ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                if (targetsMap.containsKey(targetParent)) {
                    List<TargetView> targets = (List<TargetView>) targetsMap.get(targetParent);
                    if (targets != null && targets.size() > 0) {
                        for (TargetView target : targets) {
                            target.clearTarget();
                        }
                    }
                    targetsMap.remove(targetParent);
                    HoverDebugLog.logInfo("remove target = " + targetParent);
                    return;
                }
            }
            HoverDebugLog.logError("remove targets failed, illegal params!");
        }
    }

    /**
     * remove target who has BbkTitle by key-parent view.
     *
     * @param targetParent
     */
    public void removeBbkTitleView(ViewGroup targetParent) {
        // Removes the key only when AppUtils.isTitleView accepts the view. Unlike
        // clearTargetsByParent, it does not call clearTarget on the dropped TargetView entries.
        if (checkStyle()) {
            if (AppUtils.isTitleView(targetParent)) {
                ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                if (targetsMap.containsKey(targetParent)) {
                    targetsMap.remove(targetParent);
                    HoverDebugLog.logDebug("remove BbkTitleView = " + targetParent);
                }
            }
        }
    }


    /**
     * add targets of a BbkTitle, keyed by the title view.
     *
     * @param targetParent
     */
    public void addBbkTitleView(ViewGroup targetParent) {
        // Builds targets from the title view's children at index 1 and 2, read as a left and a
        // right group. getChildAt returns null for an index past the child count, so a missing
        // group is skipped, but a child at either index that is not a ViewGroup makes the cast
        // throw ClassCastException.
        if (checkStyle()) {
            boolean isBbkTitleView = AppUtils.isTitleView(targetParent);
            ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
            if (isBbkTitleView && !targetsMap.containsKey(targetParent)) {
                // Before registering, calls enableHover with false on the title view through
                // FontSizeUtils.invokeViewMethod, which is given the class and method by name.
                FontSizeUtils.invokeViewMethod("com.vivo.common.BbkTitleView", "enableHover", boolean.class, targetParent, Boolean.FALSE);
                ArrayList<TargetView> targets = new ArrayList<>();
                ViewGroup leftGroup = (ViewGroup) targetParent.getChildAt(1);
                ViewGroup rightGroup = (ViewGroup) targetParent.getChildAt(2);
                // One SegmentScene is shared by all targets of this title. Sizes come from the
                // helper's defaultSize and defaultRadius and are passed without dp2px.
                SegmentScene scene = new SegmentScene();
                if (leftGroup != null) {
                    for (int i = 0; i < leftGroup.getChildCount(); i++) {
                        View child = leftGroup.getChildAt(i);
                        // Left-group children are added first and right-group children after them,
                        // each in child order.
                        targets.add(new TargetView(child, mHoverEventHelper.defaultSize, mHoverEventHelper.defaultSize,
                                mHoverEventHelper.defaultRadius, scene, targetParent));
                    }
                }
                if (rightGroup != null) {
                    for (int i = 0; i < rightGroup.getChildCount(); i++) {
                        View child = rightGroup.getChildAt(i);
                        targets.add(new TargetView(child, mHoverEventHelper.defaultSize, mHoverEventHelper.defaultSize,
                                mHoverEventHelper.defaultRadius, scene, targetParent));
                    }
                }
                targetsMap.put(targetParent, targets);
                HoverDebugLog.logDebug("add BbkTitleView = " + targetParent + ", size = " + targets.size());
            } else {
                HoverDebugLog.logError("add BbkTitleView failed, illegal params, isBbkTitleView = "
                        + AppUtils.isTitleView(targetParent) + ", containsKey = " + targetsMap.containsKey(targetParent));
            }
        }
    }

    /**
     * remove target by key-parent view.
     *
     * @param targetParent
     */
    public void removeParentGroup(ViewGroup targetParent) {
        // Drops the key with no type check and no clearTarget calls. targetParent must not be
        // null, since ConcurrentHashMap throws NullPointerException for a null key.
        if (checkStyle()) {
            ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
            if (targetsMap.containsKey(targetParent)) {
                targetsMap.remove(targetParent);
            }
        }
    }

    /**
     * this method for vivo title layout
     *
     * @param vivoTitleView
     */
    public void addVivoTitleView(ViewGroup vivoTitleView) {
        // Scans the toolbar's direct children for a navigation button and an action menu view; if
        // several children match, the last one found is kept. The navigation button goes first in
        // the list, then each menu item in child order.
        if (checkStyle()) {
            boolean isVivoTitleView = AppUtils.isVivoToolbar(vivoTitleView);
            ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
            if (isVivoTitleView && !targetsMap.containsKey(vivoTitleView)) {
                ArrayList<TargetView> targets = new ArrayList<>();
                SegmentScene scene = new SegmentScene();
                int i = 0;
                View navigationButton = null;
                View menuView = null;
                for (int index = 0; index < vivoTitleView.getChildCount(); index++) {
                    View child = vivoTitleView.getChildAt(index);
                    if (AppUtils.isAppCompatImageButton(child)) {
                        navigationButton = child;
                    }
                    if (AppUtils.isActionMenuView(child)) {
                        menuView = child;
                    }
                }
                if (navigationButton != null) {
                    targets.add(new TargetView(navigationButton, mHoverEventHelper.defaultSize, mHoverEventHelper.defaultSize,
                            mHoverEventHelper.defaultRadius, scene, vivoTitleView));
                }
                if (menuView != null) {
                    ViewGroup menuGroup = (ViewGroup) menuView;
                    for (; i < menuGroup.getChildCount(); i++) {
                        View child = menuGroup.getChildAt(i);
                        targets.add(new TargetView(child, mHoverEventHelper.defaultSize, mHoverEventHelper.defaultSize,
                                mHoverEventHelper.defaultRadius, scene, vivoTitleView));
                    }
                }
                targetsMap.put(vivoTitleView, targets);
                HoverDebugLog.logDebug("add VivoTitleView = " + vivoTitleView + ", size = " + targets.size());
            } else {
                HoverDebugLog.logError("add targets failed, illegal params, isVivoTitleView = "
                        + AppUtils.isVivoToolbar(vivoTitleView) + ", containsKey = " + targetsMap.containsKey(vivoTitleView));
            }
        }
    }

    /**
     * this method for a layout that contains a vivo title view
     *
     * @param titleParent
     */
    public void addVivoTitleViewByUser(ViewGroup titleParent) {
        // Looks for the first direct child of titleParent that AppUtils.isVivoToolbar accepts and
        // uses that child as the key, not titleParent. If no child matches or the key already
        // exists, it returns without logging; only a null titleParent logs an error.
        if (checkStyle()) {
            if (titleParent != null) {
                View navigationButton = null;
                ViewGroup vivoTitleView = null;
                for (int i = 0; i < titleParent.getChildCount(); i++) {
                    View child = titleParent.getChildAt(i);
                    if (AppUtils.isVivoToolbar(child)) {
                        vivoTitleView = (ViewGroup) child;
                        break;
                    }
                }
                if (vivoTitleView != null) {
                    ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                    if (targetsMap.containsKey(vivoTitleView)) {
                        return;
                    }
                    ArrayList<TargetView> targets = new ArrayList<>();
                    SegmentScene scene = new SegmentScene();
                    View menuView = null;
                    for (int i = 0; i < vivoTitleView.getChildCount(); i++) {
                        View child = vivoTitleView.getChildAt(i);
                        if (AppUtils.isAppCompatImageButton(child)) {
                            navigationButton = child;
                        }
                        if (AppUtils.isActionMenuView(child)) {
                            menuView = child;
                        }
                    }
                    if (navigationButton != null) {
                        targets.add(new TargetView(navigationButton, mHoverEventHelper.defaultSize, mHoverEventHelper.defaultSize,
                                mHoverEventHelper.defaultRadius, scene, vivoTitleView));
                    }
                    if (menuView != null) {
                        ViewGroup menuGroup = (ViewGroup) menuView;
                        for (int i = 0; i < menuGroup.getChildCount(); i++) {
                            View child = menuGroup.getChildAt(i);
                            targets.add(new TargetView(child, mHoverEventHelper.defaultSize, mHoverEventHelper.defaultSize,
                                    mHoverEventHelper.defaultRadius, scene, vivoTitleView));
                        }
                    }
                    targetsMap.put(vivoTitleView, targets);
                    HoverDebugLog.logDebug("addVivoTitleViewByUser = " + titleParent + ", size = " + targets.size());
                    // After a new registration, passes this effect to setHoverEffect on
                    // titleParent through FontSizeUtils.invokeViewMethod, by class and method
                    // name. It does not run when the key already existed.
                    FontSizeUtils.invokeViewMethod("com.vivo.widget.title.VivoTitleView", "setHoverEffect", HoverEffect.class,
                            titleParent, this);
                }
                return;
            }
            HoverDebugLog.logError("add targets failed, illegal params!");
        }
    }

    /**
     * update target who has VivoTitle by key-parent view.
     *
     * @param targetParent
     */
    public void updateVivoTitleView(ViewGroup targetParent) {
        // AutofillDetector.updateVivoTitleView rebuilds the list on the shared targetsMap, and the
        // helper's position refresh for the key then runs in every case.
        if (checkStyle()) {
            AutofillDetector.updateVivoTitleView(targetParent, mHoverEventHelper.targetsMap);
            mHoverEventHelper.updateTargetsPosition(targetParent, 1, true);
        }
    }

    /**
     * this method for navigation title layout
     *
     * @param navigationTitle
     */
    public void addNavigationTitle(ViewGroup navigationTitle) {
        // Works like addVivoTitleView, but the view must pass AppUtils.isVToolbar, and the menu is
        // matched by exact class name, so a subclass of that layout is not found. The instanceof
        // test makes the later cast to ViewGroup safe from ClassCastException.
        if (checkStyle()) {
            boolean isNavigationTitle = AppUtils.isVToolbar(navigationTitle);
            ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
            if (isNavigationTitle && !targetsMap.containsKey(navigationTitle)) {
                ArrayList<TargetView> targets = new ArrayList<>();
                SegmentScene scene = new SegmentScene();
                int i = 0;
                View navigationButton = null;
                View menuView = null;
                for (int index = 0; index < navigationTitle.getChildCount(); index++) {
                    View child = navigationTitle.getChildAt(index);
                    if (AppUtils.isAppCompatImageButton(child)) {
                        navigationButton = child;
                    }
                    if (child instanceof ViewGroup
                            && "com.torviria.widget.sidenavigation.menu.VActionMenuViewLayout".equals(child.getClass().getName())) {
                        menuView = child;
                    }
                }
                if (navigationButton != null) {
                    targets.add(new TargetView(navigationButton, mHoverEventHelper.defaultSize, mHoverEventHelper.defaultSize,
                            mHoverEventHelper.defaultRadius, scene, navigationTitle));
                }
                if (menuView != null) {
                    ViewGroup menuGroup = (ViewGroup) menuView;
                    for (; i < menuGroup.getChildCount(); i++) {
                        View child = menuGroup.getChildAt(i);
                        targets.add(new TargetView(child, mHoverEventHelper.defaultSize, mHoverEventHelper.defaultSize,
                                mHoverEventHelper.defaultRadius, scene, navigationTitle));
                    }
                }
                targetsMap.put(navigationTitle, targets);
                HoverDebugLog.logDebug("add Navigation title = " + navigationTitle + ", size = " + targets.size());
            } else {
                HoverDebugLog.logError("add targets failed, params error, isVivoTitleView=" + AppUtils.isVToolbar(navigationTitle)
                        + ", containsKey=" + targetsMap.containsKey(navigationTitle));
            }
        }
    }

    /**
     * update target who has navigation title by key-parent view.
     *
     * @param targetParent
     */
    public void updateNavigationTitle(ViewGroup targetParent) {
        if (checkStyle()) {
            // AutofillDetector.updateNavigationTitle rebuilds the list, and positions for the key
            // are then refreshed.
            AutofillDetector.updateNavigationTitle(targetParent, mHoverEventHelper.targetsMap);
            mHoverEventHelper.updateTargetsPosition(targetParent, 1, true);
        }
    }

    /**
     * this method for action bar layout
     *
     * @param toolbar
     */
    public void addVToolbar(ViewGroup toolbar) {
        // The key must pass AppUtils.isVToolbarInternal. The menu is matched by instanceof
        // ViewGroup and exact class name, so the cast to ViewGroup further down cannot fail.
        if (checkStyle()) {
            boolean isVToolbar = AppUtils.isVToolbarInternal(toolbar);
            ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
            if (isVToolbar && !targetsMap.containsKey(toolbar)) {
                ArrayList<TargetView> targets = new ArrayList<>();
                SegmentScene scene = new SegmentScene();
                int i = 0;
                View navigationButton = null;
                View menuView = null;
                for (int index = 0; index < toolbar.getChildCount(); index++) {
                    View child = toolbar.getChildAt(index);
                    if (AppUtils.isAppCompatImageButton(child)) {
                        navigationButton = child;
                    }
                    if (child instanceof ViewGroup
                            && "androidx.appcompat.widget.VActionMenuViewInternal".equals(child.getClass().getName())) {
                        menuView = child;
                    }
                }
                if (navigationButton != null) {
                    targets.add(new TargetView(navigationButton, mHoverEventHelper.defaultSize, mHoverEventHelper.defaultSize,
                            mHoverEventHelper.defaultRadius, scene, toolbar));
                }
                if (menuView != null) {
                    ViewGroup menuGroup = (ViewGroup) menuView;
                    for (; i < menuGroup.getChildCount(); i++) {
                        View child = menuGroup.getChildAt(i);
                        targets.add(new TargetView(child, mHoverEventHelper.defaultSize, mHoverEventHelper.defaultSize,
                                mHoverEventHelper.defaultRadius, scene, toolbar));
                    }
                }
                targetsMap.put(toolbar, targets);
                HoverDebugLog.logDebug("add VToolbar = " + toolbar + ", size = " + targets.size());
            } else {
                HoverDebugLog.logError("add targets failed, illegal params, isVivoTitleView = "
                        + AppUtils.isVToolbarInternal(toolbar) + ", containsKey = " + targetsMap.containsKey(toolbar));
            }
        }
    }

    /**
     * update target who has VToolbar by key-parent view.
     *
     * @param targetParent
     */
    public void updateVToolbar(ViewGroup targetParent) {
        // Rebuilds a registered toolbar's targets in place: the existing list object is cleared
        // and refilled, so any holder of that same list sees the new entries. If the map holds
        // null for the key, a fresh ArrayList is used instead.
        if (checkStyle()) {
            ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
            if (AppUtils.isVToolbarInternal(targetParent) && targetsMap.containsKey(targetParent)) {
                List<TargetView> oldTargets = (List<TargetView>) targetsMap.get(targetParent);
                List<TargetView> targets = oldTargets == null ? new ArrayList<>() : oldTargets;
                targets.clear();
                SegmentScene scene = new SegmentScene();
                View navigationButton = null;
                View menuView = null;
                for (int i = 0; i < targetParent.getChildCount(); i++) {
                    View child = targetParent.getChildAt(i);
                    if (AppUtils.isAppCompatImageButton(child)) {
                        navigationButton = child;
                    }
                    if (child instanceof ViewGroup
                            && "androidx.appcompat.widget.VActionMenuViewInternal".equals(child.getClass().getName())) {
                        menuView = child;
                    }
                }
                if (navigationButton != null) {
                    // Sizes here are fixed at 36 dp square with an 8 dp radius through
                    // AutofillDetector.dpToPx36, rather than the helper's defaultSize and defaultRadius
                    // used when the toolbar was added.
                    targets.add(new TargetView(navigationButton, AutofillDetector.dpToPx36(36),
                            AutofillDetector.dpToPx36(36), AutofillDetector.dpToPx36(8), 1.0F, scene, targetParent));
                }
                // instanceof is false for null, so when no menu is found no menu targets are
                // added.
                if (menuView instanceof ViewGroup) {
                    ViewGroup menuGroup = (ViewGroup) menuView;
                    int childCount = menuGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = menuGroup.getChildAt(i);
                        targets.add(new TargetView(child, AutofillDetector.dpToPx36(36),
                                AutofillDetector.dpToPx36(36), AutofillDetector.dpToPx36(8), 1.0F, scene, targetParent));
                    }
                }
                targetsMap.put(targetParent, targets);
                HoverDebugLog.logDebug("Update VToolbar = " + targetParent + ", size is " + targets.size());
            } else {
                HoverDebugLog.logError("Illegal params, can't update VToolbar!");
            }
            // Runs whether or not the rebuild happened, so an unregistered toolbar still reaches
            // the helper's position refresh.
            mHoverEventHelper.updateTargetsPosition(targetParent, 1, true);
        }
    }

    /**
     * update the origin translation of the targets keyed by the given view.
     *
     * @param targetParent
     */
    public void updateTargetOriginTranslation(View targetParent) {
        // Copies the key view's translationX and translationY into every TargetView under it, so
        // all targets take the key's offset rather than their own. Example: a key at translationX
        // 40 gives each of its targets an origin translationX of 40.
        if (checkStyle()) {
            if (targetParent != null) {
                ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                if (targetsMap.containsKey(targetParent)) {
                    HoverDebugLog.logDebug("updateTargetOriginTranslation update target origin translationX = " + targetParent);
                    List<TargetView> targets = (List<TargetView>) targetsMap.get(targetParent);
                    if (targets != null && !targets.isEmpty()) {
                        for (TargetView target : targets) {
                            target.setOriginTranslationX(targetParent.getTranslationX());
                            target.setOriginTranslationY(targetParent.getTranslationY());
                            HoverDebugLog.logDebug(target.getTargetView()
                                    + "updateTargetOriginTranslation shouldn't show, reset position!");
                        }
                        return;
                    }
                    HoverDebugLog.logDebug("updateTargetOriginTranslation The collection of " + targetsMap + " is empty!");
                    return;
                }
            }
            HoverDebugLog.logError("updateTargetOriginTranslation update targets origin transX failed, illegal params!");
        }
    }

    /**
     * remove target who has VToolbar by key-parent view.
     *
     * @param targetParent
     */
    public void removeVToolBar(ViewGroup targetParent) {
        // Removes the key only when AppUtils.isVToolbarInternal accepts the view, without calling
        // clearTarget on the stored entries.
        if (checkStyle()) {
            if (AppUtils.isVToolbarInternal(targetParent)) {
                ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
                if (targetsMap.containsKey(targetParent)) {
                    targetsMap.remove(targetParent);
                    HoverDebugLog.logDebug("remove removeVToolBar = " + targetParent);
                }
            }
        }
    }

    /**
     * True only when there is a helper and the instance is in decor style. Every target method
     * reads mHoverEventHelper.targetsMap, so the helper is needed as well as the style.
     */
    private boolean checkStyle() {
        if (mHoverEventHelper != null && isDecorStyle) {
            return true;
        }
        return false;
    }

    /**
     * Static switch on HoverDebugLog, so it turns logging on or off for every instance.
     */
    public static void enableDebug(boolean enable) {
        HoverDebugLog.debugEnabled = enable;
    }

    /**
     * Schedules the single HoverExitCheck 16 ms later on the root this instance uses, the decor or
     * the parent. A touch down, or on API 30 and below a hover enter, cancels it if one arrives
     * before it runs.
     */
    private void postHoverExitCheck() {
        if (mCheckHoverExit == null) {
            mCheckHoverExit = new HoverExitCheck(this);
        }
        HoverDebugLog.logDebug("postHoverExitCheck");
        if (isDecorStyle) {
            mDecor.postDelayed(mCheckHoverExit, 16);
        } else {
            mParent.postDelayed(mCheckHoverExit, 16);
        }
    }

    /**
     * Does nothing before the first post, because the runnable is created only in
     * postHoverExitCheck.
     */
    private void removeHoverExitCheck() {
        HoverDebugLog.logDebug("removeHoverExitCheck");
        if (mCheckHoverExit != null) {
            if (isDecorStyle) {
                mDecor.removeCallbacks(mCheckHoverExit);
            } else {
                mParent.removeCallbacks(mCheckHoverExit);
            }
        }
    }

    /**
     * this method work on Decor Style.
     *
     * @param event
     */
    public void dispatchTouchEvent(MotionEvent event) {
        // An event passes only when the effect is enabled, a helper is set and the source or tool
        // test holds. Nothing, including mLastX and mLastY, changes for a rejected event.
        if (!shouldDispatch(event)) {
            return;
        }
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                HoverDebugLog.logDebug("dispatchHoverEvent : " + action + " , event:" + event);
                // Saves this gesture's down time and clears the last up time, so an old up cannot
                // suppress the next hover enter. A pending exit check is cancelled, and the helper
                // gets onScroll with the down position.
                lastDownTime = event.getDownTime();
                lastUpTime = -1;
                removeHoverExitCheck();
                mHoverEventHelper.onScroll(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                HoverDebugLog.logDebug("dispatchHoverEvent : " + action + " , event:" + event);
                // Up and cancel are handled the same way. From API 31 the helper's onTouchDown
                // gets the position at once, and on 34 and later the up time is also saved for the
                // enter check; on 30 and below the event time is saved and the exit check is
                // posted instead.
                if (OVER_14_VERSION) {
                    lastUpTime = event.getEventTime();
                    mHoverEventHelper.onTouchDown(event.getX(), event.getY());
                } else if (OVER_R_VERSION) {
                    mHoverEventHelper.onTouchDown(event.getX(), event.getY());
                } else {
                    lastEventTime = event.getEventTime();
                    postHoverExitCheck();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Move passes the new position to the helper, then falls through to default; the
                // shared mLastX and mLastY update below runs on every path.
                mHoverEventHelper.onTouchMove(x, y);
                mLastX = x;
                mLastY = y;
            default:
                break;
        }
        // Saved for every accepted touch event, so the next hover move delta is measured from the
        // last touch point as well.
        mLastX = x;
        mLastY = y;
    }

    /**
     * Reads the tool type of the pointer at the action index, which is 0 for a single-pointer
     * event.
     */
    public boolean isTypeStylus(MotionEvent event) {
        return event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS;
    }

    /**
     * this method work on Decor Style.
     *
     * @param event
     */
    public void dispatchHoverEvent(MotionEvent event) {
        if (!shouldDispatch(event)) {
            return;
        }
        // Stored before the switch, so enterPoint can replay the latest accepted hover position.
        mMotionEvent = event;
        int action = event.getAction();
        long eventTime = event.getEventTime();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                HoverDebugLog.logDebug("dispatchHoverEvent : " + action + " , event : " + event);
                if (mHoverEventHelper != null) {
                    // Example for API 34 and later: an up at event time 1000 followed by an enter
                    // with the same down time at 1012 differs by 12, which is at most 16, so that
                    // enter is dropped; an enter at 1020 differs by 20 and goes to onTouchUp. A
                    // new ACTION_DOWN sets lastUpTime to -1, which turns the check off.
                    if (OVER_14_VERSION) {
                        // an enter that follows the up of the same gesture within 16ms is ignored
                        if (event.getDownTime() == lastDownTime && lastUpTime != -1
                                && Math.abs(event.getEventTime() - lastUpTime) <= 16) {
                            HoverDebugLog.logDebug("dispatchHoverEvent ignore up enter ! , lastDownTime : " + lastDownTime
                                    + " , lastUpTime : " + lastUpTime);
                        } else {
                            mHoverEventHelper.onTouchUp(x, y);
                        }
                    } else if ((OVER_R_VERSION)) {
                        mHoverEventHelper.onTouchUp(x, y);
                    } else {
                        // API 30 and below: a pending exit check is cancelled first. An enter
                        // whose time equals the saved up or cancel time counts as the end of that
                        // touch and goes to onTouchDown; any other enter goes to onTouchUp.
                        removeHoverExitCheck();
                        if (isDecorStyle) {
                            if (lastEventTime == eventTime) {
                                mHoverEventHelper.onTouchDown(x, y);
                            } else {
                                mHoverEventHelper.onTouchUp(x, y);
                            }
                        } else {
                            // Parent style adds one more case: an enter from the gesture whose
                            // down time was saved at ACTION_DOWN also goes to onTouchDown. A
                            // lastDownTime of -1 never matches.
                            if (lastEventTime == eventTime) {
                                mHoverEventHelper.onTouchDown(x, y);
                            } else if (lastDownTime != -1 && lastDownTime == event.getDownTime()) {
                                mHoverEventHelper.onTouchDown(x, y);
                            } else {
                                mHoverEventHelper.onTouchUp(x, y);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                // Delta from the last accepted event of either kind. Example: a last point of
                // (100, 200) and a hover at (104, 197) give dx 4 and dy -3.
                float dx = x - mLastX;
                float dy = y - mLastY;
                if (mHoverEventHelper != null) {
                    mHoverEventHelper.updateShadow(x, y, dx, dy);
                }
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                HoverDebugLog.logDebug("dispatchHoverEvent : " + action + " , event : " + event);
                if (mHoverEventHelper != null) {
                    // On API 34 and later the exit is put off by 16 ms through the exit check
                    // instead of cancelling at once.
                    if (OVER_14_VERSION) {
                        postHoverExitCheck();
                    } else if (OVER_R_VERSION) {
                        mHoverEventHelper.onCancel();
                    } else {
                        // API 30 and below: an exit whose event time equals its down time is put
                        // off like the API 34 path. Any other exit cancels at once and resets the
                        // saved down time, so the parent-style enter test cannot match that
                        // gesture later.
                        if (eventTime == event.getDownTime()) {
                            postHoverExitCheck();
                        } else {
                            mHoverEventHelper.onCancel();
                            lastDownTime = -1;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Updated for every accepted hover event, including enter and exit, so the next delta
        // starts from here.
        mLastX = x;
        mLastY = y;
    }

    /**
     * The source test uses isFromSource with the given bits, and the stylus test accepts pens
     * reported by tool type even when the source differs. mEffectEnable is static, so disabling it
     * stops dispatch for all instances.
     */
    public boolean shouldDispatch(MotionEvent event) {
        return mEffectEnable && mHoverEventHelper != null
                && (event.isFromSource(0x00002002) || isTypeStylus(event));
    }

    /**
     * Acts only in decor style with a helper, and passes the pen flag to the helper's
     * onFocusChanged.
     */
    public void resetPointer(boolean isPenStyle) {
        if (checkStyle()) {
            mHoverEventHelper.onFocusChanged(isPenStyle);
        }
    }

    /**
     * Replays the last stored hover position as a shadow update. If no event has come in since
     * that hover, mLastX and mLastY equal its coordinates and dx and dy are 0; after a touch event
     * the delta runs from the touch point. Nothing happens before the first hover.
     */
    public void enterPoint() {
        HoverDebugLog.logInfo("enterPoint mMotionEvent : " + mMotionEvent + " , mLastX : " + mLastX + " , mLastY : " + mLastY);
        if (mMotionEvent != null) {
            float x = mMotionEvent.getX();
            float y = mMotionEvent.getY();
            float dx = x - mLastX;
            float dy = y - mLastY;
            mHoverEventHelper.updateShadow(x, y, dx, dy);
        }
    }

    /**
     * The global layout listener is removed only when the helper reports enabled and has a decor.
     * The decor tag set by the decor constructor is cleared whenever a decor exists.
     */
    public void destroyEffect() {
        if (mHoverEventHelper != null && mHoverEventHelper.enabled){
            View decor = mHoverEventHelper.decor;
            if (decor != null){
                ViewTreeObserver vto = decor.getViewTreeObserver();
                vto.removeOnGlobalLayoutListener(mHoverEventHelper.globalLayoutListener);
            }
        }
        if (mDecor != null) {
            mDecor.setTag(R.color.vigour_shadow_light_background, null);
        }
    }

    /**
     * Reads cursor_adsorption_effect, and only the value 1 enables the effect. A missing setting
     * logs an error and keeps the default 1, so the effect is on. With a null context nothing is
     * read and the static flag keeps its earlier value.
     */
    private void updateEffectEnableState() {
        int value = 1;
        if (mContext != null) {
            ContentResolver resolver = mContext.getContentResolver();
            try {
                value = Settings.Secure.getInt(resolver, "cursor_adsorption_effect");
            } catch (Settings.SettingNotFoundException settingNotFoundException) {
                HoverDebugLog.logError("getValueFromSettingSecure settingNotFoundException: " + settingNotFoundException.toString());
            }
            mEffectEnable = (value == 1);
        }
    }

    /**
     * Sets the shared flag directly: 1 enables and any other value disables, for all instances. A
     * later updateEffectState call overwrites it from settings.
     */
    public static void updateEffectEnableStateByUser(int status) {
        mEffectEnable = (status == 1);
    }

    /**
     * Stores the style as given, with no check against the STYLE constants.
     */
    public static void updateEffectStyleByUser(int style) {
        mCurrentPointerStyle = style;
    }

    /**
     * Reads cursor_effect the same way as the enable setting; a missing setting leaves the default
     * 1, STYLE_CIRCLE_DARK.
     */
    private void updateHoverStyle() {
        int value = 1;
        ContentResolver resolver = mContext.getContentResolver();
        try {
            value = Settings.Secure.getInt(resolver, "cursor_effect");
        } catch (Settings.SettingNotFoundException settingNotFoundException) {
            HoverDebugLog.logError("getValueFromSettingSecure settingNotFoundException: " + settingNotFoundException.toString());
        }
        mCurrentPointerStyle = value;
    }

    /**
     * Runs only with a helper, so in decor style it has to be called after setHoverEventHelper
     * before the settings are loaded. The enable flag is read first, then the style.
     */
    public void updateEffectState() {
        if (mHoverEventHelper == null) return;
        updateEffectEnableState();
        updateHoverStyle();
        HoverDebugLog.logInfo("updateEffectState mEffectEnable : " + mEffectEnable
                + " , mCurrentPointerStyle : " + mCurrentPointerStyle + "hovereffect_5.0.2.1");
    }

    public void setEffectTargets(List<View> targets) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setTargets(targets);
    }

    /**
     * Copies the group's children as they are at call time; a null group is ignored, and children
     * added later are not included.
     */
    public void setEffectTargets(ViewGroup targets) {
        if (mHoverEventHelper == null) return;
        if (targets != null) {
            ArrayList<View> children = new ArrayList<>();
            int childCount = targets.getChildCount();
            for (int i = 0; i < childCount; i++) {
                children.add(targets.getChildAt(i));
            }
            mHoverEventHelper.setTargets(children);
        }
    }

    /**
     * Call this before setTargetView. Whenever a decor is present, this installs a new
     * TargetViewAnimator as targetHandler, which replaces any handler set earlier. In
     * parent style mDecor is null, so decor is set to null and no listener, overlay or animator is
     * set up.
     */
    public void setHoverEventHelper(HoverEventHelper hoverEventHelper) {
        mHoverEventHelper = hoverEventHelper;
        if (mHoverEventHelper != null) {
            mHoverEventHelper.decor = mDecor;
            if (mDecor != null) {
                ViewTreeObserver vto = mDecor.getViewTreeObserver();
                // This is the listener that destroyEffect removes, so a helper set here is torn
                // down through destroyEffect.
                vto.addOnGlobalLayoutListener(mHoverEventHelper.globalLayoutListener);
                // overlay is read from the helper's decor field assigned just above, so this line
                // has to follow that assignment.
                mHoverEventHelper.overlay = mHoverEventHelper.decor.getOverlay();
                mHoverEventHelper.shadowView.setDecor(mHoverEventHelper.decor);
                TargetViewAnimator animator = new TargetViewAnimator();
                mHoverEventHelper.targetHandler = animator;
                // The new animator's listener is an AccountInfoCache built around the same helper.
                animator.listener = new AccountInfoCache(mHoverEventHelper);
            }
        }
    }

    /**
     * Does nothing when the helper has no shadow view; the light and dark setters both act on that
     * same shadow view.
     */
    public void setUseLightMode(boolean enable) {
        if (mHoverEventHelper == null) return;
        if (mHoverEventHelper.shadowView != null) {
            mHoverEventHelper.shadowView.setUseLightMode(enable);
        }
    }

    public void setUseDarkMode(boolean enable) {
        if (mHoverEventHelper == null) return;
        if (mHoverEventHelper.shadowView != null) {
            mHoverEventHelper.shadowView.setUseDarkMode(enable);
        }
    }

    /**
     * set pointer effect padding
     *
     * @param padding
     */
    public void setEffectPadding(int padding) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.dp2px(padding);
    }

    public void setEffectPadding(int left, int top, int right, int bottom) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.dp2px(left);
        mHoverEventHelper.dp2px(top);
        mHoverEventHelper.dp2px(right);
        mHoverEventHelper.dp2px(bottom);
    }

    /**
     * set pointer effect dimension
     *
     * @param width
     * @param height
     */
    public void setEffectDimension(int width, int height) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.dp2px(width);
        mHoverEventHelper.dp2px(height);
    }

    /**
     * set pointer effect radius
     *
     * @param radius dp.
     */
    public void setEffectRadius(int radius) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.dp2px(radius);
    }

    /**
     * set pointer shadow view dimension
     *
     * @param width
     * @param height
     */
    public void setShadowDimension(int width, int height) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.dp2px(width);
        mHoverEventHelper.dp2px(height);
    }

    /**
     * set pointer shadow view Alpha
     *
     * @param alpha0
     * @param alpha1
     * @param alpha2
     * @param alpha3
     */
    public void setHoverViewAlpha(float alpha0, float alpha1, float alpha2, float alpha3) {
        // Passes all four values to the shadow view unchanged; no range check is done here.
        if (mHoverEventHelper == null) return;
        if (mHoverEventHelper.shadowView != null) {
            mHoverEventHelper.shadowView.setAlpha(alpha0, alpha1, alpha2, alpha3);
        }
    }


    /**
     * set move coefficients; values not greater than 0 are ignored.
     *
     * @param targetX set targets' move X coefficient.
     * @param targetY set targets' move Y coefficient.
     * @param shadowX set shadow view's move X coefficient.
     * @param shadowY set shadow view's move Y coefficient.
     */
    public void setMoveCoefficient(float targetX, float targetY, float shadowX, float shadowY) {
        // A zero or negative value leaves that coefficient unchanged. Example: (0, 1.5, 2, -1)
        // sets only target Y to 1.5 and shadow X to 2. Targets come from the helper's targets
        // list, not from targetsMap, so entries registered through the map methods are not
        // affected.
        if (mHoverEventHelper == null) return;
        AbsHoverView shadowView = mHoverEventHelper.shadowView;
        if (shadowX > 0.0F) {
            shadowView.setMoveCoefficientX(shadowX);
        }
        if (shadowY > 0.0F) {
            shadowView.setMoveCoefficientY(shadowY);
        }
        ArrayList<TargetView> targets = mHoverEventHelper.targets;
        if (targetX > 0.0F) {
            for (TargetView target : targets) {
                target.setMoveCoefficientX(targetX);
            }
        }
        if (targetY > 0.0F) {
            for (TargetView target : targets) {
                target.setMoveCoefficientY(targetY);
            }
        }
    }

    /**
     * set pointer target move coefficient
     *
     * @param coefficientTarget set target's move coefficient.
     */
    public void setTargetMoveCoefficient(float coefficientTarget) {
        // Applies one value to both axes of every target in the helper's targets list, without the
        // positive check that setMoveCoefficient makes.
        if (mHoverEventHelper == null) return;
        ArrayList<TargetView> targets = mHoverEventHelper.targets;
        for (TargetView target : targets) {
            target.setMoveCoefficientX(coefficientTarget);
        }
        for (TargetView target : targets) {
            target.setMoveCoefficientY(coefficientTarget);
        }
    }

    /**
     * set targets move coefficient
     *
     * @param targetEffectCoefficients
     */
    public void setTargetMoveCoefficient(float[] targetEffectCoefficients) {
        if (mHoverEventHelper == null) return;
        ArrayList<TargetView> targets = mHoverEventHelper.targets;
        // Pairs targets and values by index up to the shorter length. Example: five targets and
        // three values update targets 0 to 2 on both axes, and targets 3 and 4 keep their
        // coefficients.
        int count = Math.min(targets.size(), targetEffectCoefficients.length);
        for (int i = 0; i < count; i++) {
            targets.get(i).setMoveCoefficientX(targetEffectCoefficients[i]);
            targets.get(i).setMoveCoefficientY(targetEffectCoefficients[i]);
        }
    }

    /**
     * set targets move X coefficient
     *
     * @param coefficientX
     */
    public void setTargetMoveCoefficientX(float coefficientX) {
        if (mHoverEventHelper == null) return;
        // Sets only the X coefficient, with no positive check, on every target in the helper's
        // list.
        for (TargetView target : (ArrayList<TargetView>) mHoverEventHelper.targets) {
            target.setMoveCoefficientX(coefficientX);
        }
    }

    /**
     * set targets move Y coefficient
     *
     * @param coefficientY
     */
    public void setTargetMoveCoefficientY(float coefficientY) {
        if (mHoverEventHelper == null) return;
        for (TargetView target : (ArrayList<TargetView>) mHoverEventHelper.targets) {
            target.setMoveCoefficientY(coefficientY);
        }
    }

    /**
     * set pointer target in scale animation coefficient
     *
     * @param coefficient
     */
    public void setTargetScaleCoefficient(float coefficient) {
        if (mHoverEventHelper == null) return;
        // Gives the same scale coefficient to every target in the helper's list.
        for (TargetView target : (ArrayList<TargetView>) mHoverEventHelper.targets) {
            target.setScaleCoefficient(coefficient);
        }
    }

    /**
     * set pointer target in scale animation coefficient set
     *
     * @param targetEffectCoefficients
     */
    public void setTargetScaleCoefficient(float[] targetEffectCoefficients) {
        if (mHoverEventHelper == null) return;
        ArrayList<TargetView> targets = mHoverEventHelper.targets;
        // Index pairing as in the array move form: values past the last target, or targets past
        // the last value, are left out.
        int count = Math.min(targets.size(), targetEffectCoefficients.length);
        for (int i = 0; i < count; i++) {
            targets.get(i).setScaleCoefficient(targetEffectCoefficients[i]);
        }
    }

    public void setBackgroundColor(int color) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.shadowView.setBackgroundColor(color);
    }

    /**
     * set pointer  catch target animation by target view
     *
     * @param animationHandler
     */
    public void setTargetView(TargetAnimationHandler animationHandler) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.targetHandler = animationHandler;
    }

    public void setMoveDuration(long duration) {
        if (mHoverEventHelper == null) return;
    }

    /**
     * twin's column target setRect.
     *
     * @param targetView
     * @param widths
     * @param heights
     */
    public void setTargetsDimension(View targetView, List<Integer> widths, List<Integer> heights) {
        // Resizes the targets already stored under a key, in place. The width and height lists
        // must match the stored list's length, which can be shorter than the views first given if
        // nulls were skipped, or IllegalArgumentException is thrown. Bad or missing arguments
        // return silently, and there is no style check.
        if (mHoverEventHelper == null) return;
        if (targetView != null && widths != null && !widths.isEmpty() && heights != null && !heights.isEmpty()) {
            ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
            if (targetsMap.containsKey(targetView)) {
                List<TargetView> targets = (List<TargetView>) targetsMap.get(targetView);
                if (targets != null && !targets.isEmpty()) {
                    int size = targets.size();
                    if (widths.size() != heights.size() || widths.size() != size) {
                        throw new IllegalArgumentException("the size of width must equals to the size of height");
                    }
                    for (int i = 0; i < size; i++) {
                        TargetView target = targets.get(i);
                        if (target != null) {
                            target.setWidth(mHoverEventHelper.dp2px(widths.get(i).intValue()));
                            target.setHeight(mHoverEventHelper.dp2px(heights.get(i).intValue()));
                        }
                    }
                }
            }
        }
    }

    /**
     * twin's column target setRect.
     *
     * @param targetView
     * @param width
     * @param height
     */
    public void setTargetsDimension(View targetView, int width, int height) {
        // Gives every target under the key the same size after dp2px. The key must not be null,
        // because ConcurrentHashMap.containsKey throws NullPointerException for a null key.
        if (mHoverEventHelper == null) return;
        ConcurrentHashMap targetsMap = mHoverEventHelper.targetsMap;
        if (targetsMap.containsKey(targetView)) {
            List<TargetView> targets = (List<TargetView>) targetsMap.get(targetView);
            if (targets != null) {
                for (TargetView target : targets) {
                    target.setWidth(mHoverEventHelper.dp2px(width));
                    target.setHeight(mHoverEventHelper.dp2px(height));
                }
            }
        }
    }
}
