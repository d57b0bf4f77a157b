/*
 * Moves a hover shadow view over a set of registered target views as the pointer moves, using a
 * three-state machine held in `status`. `onTouchUp` adds the shadow to the overlay and may snap it
 * onto a target. `updateShadow` then moves the shadow between states. In doing so it calls
 * `findTargetAt`, `layoutToTarget`, `layoutOut` and `startMoveAnimation`, which all read and write
 * the shared `startTarget`, `currentTarget`, `endTarget` and `hoverRegion` fields. The target that
 * was left is reported to `targetHandler.onClick` before the entered target goes to `onHide`.
 * `onLayoutUpdate` rebuilds the scene maps in `HoverScene` and `onCancel` takes the shadow down
 * again.
 */
package com.vivo.widget.hover.core;

import app.cloud.button.ShowAnimatorListener;

import drawable.animation.HoverAnimatorListener;

import search.ui.SearchAnimatorListener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CompatTarget;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.MultiShadowView;
import com.vivo.widget.hover.view.TargetView;

import listener.ShadowAnimatorListener;
import experience.util.FontSizeUtils;
import app.util.AppUtils;
import hover.animation.TargetViewAnimator;
import hover.debug.HoverDebugLog;
import hover.scene.HoverScene;

import java.util.List;
import java.util.Map;

/**
 * Its methods expect `targetHandler` to be a `TargetViewAnimator` in `onScroll` and `onTouchDown`,
 * where it is cast without a check.
 */
public class MultiShadowHelper extends HoverEventHelper {
    /**
     * Starts as NONE; `updateShadow` branches on its ordinal, so the order of the `Status`
     * constants is part of the logic.
     */
    public Status status = Status.NONE;
    /**
     * Starting width and height for the next move animation, taken from the target being left;
     * used only when no move animation is already running.
     */
    public int regionWidth;
    public int regionHeight;

    /**
     * Created lazily on the first `startMoveAnimation` and reused afterwards, so its listeners are
     * attached only once.
     */
    public ObjectAnimator moveAnimator;
    /**
     * While true, the TARGET state skips nudging the shadow; `layoutOut` resets it to false when
     * it cancels a running move.
     */
    public boolean animating;

    /**
     * Set by `refresh` when it forces the shadow out; while non-null, a hit in the NONE state does
     * not lay the shadow onto the target again.
     */
    public TargetView exitTarget;
    /**
     * Shadow bounds in the same coordinates as the pointer, mutated in place by every layout step;
     * being final, callers may keep the reference.
     */
    public final Rect hoverRegion = new Rect();
    public final PathInterpolator pathInterpolator = new PathInterpolator(0.26f, 0.11f, 0.26f, 1f);

    /**
     * Every use casts `target` back to `HoverScene`, so the wrapped object must stay a
     * `HoverScene`.
     */
    public final CompatTarget foreignHoverHandler = new CompatTarget(new HoverScene());

    public MultiShadowHelper(Activity activity) {
        // The base class receives a fresh `MultiShadowView` for this activity.
        super(activity, new MultiShadowView(activity));
    }

    @Override
    public final void updateShadow(float x, float y, float offsetX, float offsetY) {
        int currentX = Math.round(x);
        int currentY = Math.round(y);

        // The last pointer position is kept in these fields so that `refresh`, `onFocusChanged`
        // and `onLayoutUpdate` can act on it later.
        this.screenWidth = currentX;
        this.screenHeight = currentY;
        shadowView.setCurrentX(currentX);
        shadowView.setCurrentY(currentY);
        int offsetXint = Math.round(offsetX);
        int offsetYint = Math.round(offsetY);
        // Ordinal 0 is TARGET, 1 is REGION and 2 is NONE.
        int index = status.ordinal();
        switch (index) {
            case 0: {
                Scene currentView = (startTarget == null) ? null : startTarget.getScene();
                // Pointer has left the target's scene: the shadow exits, and `startTarget` is kept
                // but queued in `currentTarget` so the tail reports it as left.
                if (!((HoverScene) foreignHoverHandler.target).hitTest(currentX, currentY, currentView)) {
                    HoverDebugLog.logDebug("TARGET: layout out target");
                    layoutOut(currentX, currentY, false);
                    currentTarget = startTarget;
                    break;
                }

                // Pointer is outside the current hot spot. The old target is queued as left.
                // `findTargetAt` may replace `startTarget`, and on a hit it also sets `status` to
                // TARGET.
                if ((startTarget == null) || !startTarget.getHotSpot().contains(currentX, currentY)) {
                    currentTarget = startTarget;
                    if (findTargetAt(currentX, currentY)) {
                        endTarget = startTarget;
                        // The move animation starts from the size of the target being left and
                        // grows or shrinks to the new one.
                        regionWidth = currentTarget.getWidth();
                        regionHeight = currentTarget.getHeight();
                        HoverDebugLog.logDebug("TARGET: move to another target");
                        startMoveAnimation();
                    } else {
                        // No other target is under the pointer, so the shadow stays sized to the
                        // last target while the pointer moves within the region.
                        status = Status.REGION;
                        regionWidth = startTarget.getWidth();
                        regionHeight = startTarget.getHeight();
                        HoverDebugLog.logDebug("TARGET: move to region");
                    }
                    break;
                }

                // Nudges are suppressed while a move or shadow animation runs, so they do not
                // fight the animator over translation.
                if (animating || shadowView.isInAnimation()) {
                    break;
                }

                ((HoverScene) foreignHoverHandler.target).findSceneAt(currentX, currentY);
                // The shadow drifts by a tenth of the pointer movement, e.g. an offset of 20 px
                // adds 2.0 to the translation.
                shadowView.setTranslationX(shadowView.getTranslationX() + offsetXint * 0.1f);
                shadowView.setTranslationY(shadowView.getTranslationY() + offsetYint * 0.1f);

                // The target is told about the movement with a factor of 0.05 on both axes.
                float[] factors = (((HoverScene) foreignHoverHandler.target).findSceneByHotSpot(startTarget) != null) ? new float[]{0.05f, 0.05f} : new float[]{0.05f, 0.05f};
                targetHandler.onProgress(startTarget, offsetXint, offsetYint, factors[0], factors[1]);
                break;
            }

            case 1: {
                // Keeps the target from before the lookup, because `findTargetAt` overwrites
                // `startTarget` on a hit.
                TargetView info = startTarget;

                if (findTargetAt(currentX, currentY)) {
                    status = Status.TARGET;

                    endTarget = startTarget;
                    // Only when the hit is a different target is the old one queued as left; if it
                    // is the same target, `currentTarget` is left as it was.
                    if (info != endTarget) {
                        HoverDebugLog.logDebug("REGION: mOldCurrentTarget:" + info + ",mCurrentTarget:" + startTarget);
                        currentTarget = info;
                    }
                    HoverDebugLog.logDebug("REGION: move to another target");
                    startMoveAnimation();
                    break;
                }

                Scene view = (startTarget == null) ? null : startTarget.getScene();
                // Outside the scene, the shadow exits while the target stays set, and the tail
                // reports it as left.
                if (!((HoverScene) foreignHoverHandler.target).hitTest(currentX, currentY, view)) {
                    HoverDebugLog.logDebug("REGION: layout out target");
                    layoutOut(currentX, currentY, false);
                    currentTarget = startTarget;
                    break;
                }

                if (startTarget != null) {
                    Rect currentViewRect = new Rect();
                    // Inside the scene, the shadow keeps drifting only while the pointer is also
                    // within the visible rect of the target's parent; otherwise control falls
                    // through to the exit below.
                    startTarget.getParent().getGlobalVisibleRect(currentViewRect);
                    if (currentViewRect.contains(currentX, currentY)) {
                        Scene currentView = (startTarget == null) ? null : startTarget.getScene();
                        HoverScene hoverScene = (HoverScene) foreignHoverHandler.target;
                        if (hoverScene.hitTest(currentX, currentY, currentView)) {
                            ((HoverScene) foreignHoverHandler.target).findSceneAt(currentX, currentY);
                            shadowView.setTranslationX(shadowView.getTranslationX() + offsetXint * 0.1f);
                            shadowView.setTranslationY(shadowView.getTranslationY() + offsetYint * 0.1f);
                            float[] factors = (hoverScene.findSceneByHotSpot(startTarget) != null) ? new float[]{0.05f, 0.05f} : new float[]{0.05f, 0.05f};

                            HoverDebugLog.logDebug("REGION: move hover view");
                            targetHandler.onProgress(startTarget, offsetXint, offsetYint, factors[0], factors[1]);
                            break;
                        }
                    } else if (HoverDebugLog.debugEnabled) {
                        HoverDebugLog.logDebug("view : " + startTarget.getTargetView() + ",parent : " + startTarget.getParent() + ",currentViewRect : " + currentViewRect + ",x : " + currentX + ",y : " + currentY);
                    }
                }

                HoverDebugLog.logDebug("REGION: out parent , layout out target");
                // Reached when there is no start target, the pointer is outside the parent, or the
                // second scene hit test fails.
                layoutOut(currentX, currentY, false);
                currentTarget = startTarget;
                break;
            }

            case 2: {
                // On a hit, `findTargetAt` has already set `startTarget` and `status`; the shadow
                // is laid onto the target only when no forced exit is pending.
                if (findTargetAt(currentX, currentY)) {
                    if (exitTarget == null) {
                        HoverDebugLog.logDebug("NONE: layout to target");
                        layoutToTarget(currentX, currentY);
                        status = Status.TARGET;
                        endTarget = startTarget;
                    }
                    break;
                }

                // With no target under the pointer, the free shadow region moves by the full
                // pointer offset, so the shadow follows the pointer one to one.
                hoverRegion.offset(offsetXint, offsetYint);
                shadowView.updateLayout(hoverRegion.left, hoverRegion.top, hoverRegion.right, hoverRegion.bottom);
                break;
            }
        }

        // The left target is reported before the entered one. `startTarget` is dropped only when
        // the state ended as NONE, so a kept target in TARGET or REGION survives.
        if (currentTarget != null) {
            targetHandler.onClick(currentTarget);
            HoverDebugLog.logDebug("target = " + currentTarget.getTargetView() + " out");
            currentTarget = null;
            if (status == Status.NONE && startTarget != null) {
                startTarget = null;
            }
        }
        if (endTarget != null) {
            targetHandler.onHide(endTarget);
            HoverDebugLog.logDebug("target = " + endTarget.getTargetView() + " in");
            endTarget = null;
        }
    }

    @Override
    public final void refresh() {
        if (startTarget != null) {
            // Stays true unless the target's parent is a toolbar that is not the first hover child
            // of its own parent.
            boolean inToolbarMenuView = true;
            View targetParent = startTarget.getParent();
            if ((targetParent == null) || !(targetParent.getParent() instanceof ViewGroup) || !AppUtils.isVivoToolbar(targetParent)) {
                inToolbarMenuView = true;
            } else {
                ViewGroup parent = (ViewGroup) targetParent.getParent();
                if (parent != null) {
                    // Only the parent's first hover child counts as hovered
                    Object method = FontSizeUtils.invokeNoArgMethod("android.view.ViewGroup", "getFirstHoverChild", parent);

                    View nowFirstChild = method == null ? null : (View) method;
                    if (nowFirstChild == null || nowFirstChild != targetParent) {
                        inToolbarMenuView = false;
                    }
                }
            }

            Scene currentView = startTarget == null ? null : startTarget.getScene();
            // Uses the pointer position stored by the last event, not a fresh one.
            boolean inScene = ((HoverScene) foreignHoverHandler.target).hitTest(screenWidth, screenHeight, currentView);
            boolean inTarget = startTarget == null ? false : startTarget.getHotSpot().contains(screenWidth, screenHeight);

            HoverDebugLog.logDebug("inRegion: " + inScene + ", inTarget: " + inTarget + ", inHover: " + inToolbarMenuView);
            if (inScene && inTarget && inToolbarMenuView) {
                Rect outterRect = startTarget.getOuterRect();
                // When the region already matches the outer rect, nothing is changed, which avoids
                // relayout on every refresh.
                if (!hoverRegion.equals(outterRect)) {
                    int[] location = new int[2];
                    shadowView.getLocationOnScreen(location);
                    hoverRegion.set(startTarget.getOuterRect());
                    // Translation is cleared before layout so that the drift from earlier nudges
                    // does not offset the snapped shadow.
                    shadowView.setTranslationX(0);
                    shadowView.setTranslationY(0);
                    shadowView.setPivot(hoverRegion.width() / 2, hoverRegion.height() / 2);
                    shadowView.layout(hoverRegion.left, hoverRegion.top, hoverRegion.right, hoverRegion.bottom);
                    shadowView.invalidate();
                }
                return;
            }
            HoverDebugLog.logDebug("check out");
            // Remembered so that the NONE state does not immediately re-enter this target on the
            // next move.
            exitTarget = startTarget;
            layoutOut(screenWidth, screenHeight, true);
        }
    }

    @Override
    public final void onScroll(float x, float y) {
        int currentX = Math.round(x);
        int currentY = Math.round(y);
        HoverDebugLog.logInfo("action down: (" + currentX + ", " + currentY + ")");
        this.screenWidth = currentX;
        this.screenHeight = currentY;
        shadowView.setCurrentX(currentX);
        shadowView.setCurrentY(currentY);
        TargetView target = startTarget;
        if (target != null) {
            // Throws `ClassCastException` if the handler is not a `TargetViewAnimator`; its
            // interpolator is reused for this press animation.
            TargetViewAnimator animator = (TargetViewAnimator) targetHandler;
            if (HoverDebugLog.debugEnabled) {
                HoverDebugLog.logDebug("actionDown target : " + target.getTargetView());
            }
            View targetView = target.getTargetView();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(targetView, "scaleX", target.getScaleCoefficient(), 1.0f),
                    ObjectAnimator.ofFloat(targetView, "scaleY", target.getScaleCoefficient(), 1.0f),
                    ObjectAnimator.ofFloat(targetView, "alpha", target.getOriginAlpha(), target.getAlphaCoefficient()));
            set.setDuration(217L);
            set.setInterpolator(animator.interpolator);
            set.addListener(new HoverAnimatorListener(target, 3));
            // The down flag and the set are stored on the target, presumably so the reverse
            // animation or its listener can find them.
            target.setDown(true);
            target.setDownAnimatorSet(set);
            set.start();
        }
        shadowView.actionDown(currentX, currentY);
    }

    @Override
    public final void onTouchDown(float x, float y) {
        int currentX = Math.round(x);
        int currentY = Math.round(y);
        HoverDebugLog.logInfo("action up: (" + currentX + ", " + currentY + ")");
        this.screenWidth = currentX;
        this.screenHeight = currentY;
        shadowView.setCurrentX(currentX);
        shadowView.setCurrentY(currentY);

        TargetView target = startTarget;
        if (target != null) {
            TargetViewAnimator animator = (TargetViewAnimator) targetHandler;
            if (HoverDebugLog.debugEnabled) {
                HoverDebugLog.logDebug("actionUp target : " + target.getTargetView());
            }
            View targetView = target.getTargetView();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, target.getScaleCoefficient()),
                    ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, target.getScaleCoefficient()),
                    ObjectAnimator.ofFloat(targetView, "alpha", target.getAlphaCoefficient(), target.getOriginAlpha()));
            set.setDuration(217L);
            set.setInterpolator(animator.interpolator);
            set.addListener(new SearchAnimatorListener(animator, target, 2));
            target.setDown(false);
            target.setUpAnimatorSet(set);
            set.start();
        }
        shadowView.actionUp(currentX, currentY);
    }

    @Override
    public final void onTouchMove(float x, float y) {
        if (HoverDebugLog.debugEnabled) {
            HoverDebugLog.logDebug("action move: (" + x + ", " + y + ")");
        }
    }

    @Override
    public final void onTouchUp(float x, float y) {
        int currentX = Math.round(x);
        int currentY = Math.round(y);
        HoverDebugLog.logInfo("handleHoverEnter: (" + currentX + ", " + currentY + ")");
        this.screenWidth = currentX;
        this.screenHeight = currentY;
        shadowView.setCurrentX(currentX);
        shadowView.setCurrentY(currentY);

        int resetPointer = activity.getResources().getDimensionPixelSize(R.dimen.vigour_pointer_radius);
        // The square has the pointer radius on each side; for a radius of 12 at (100, 200) the
        // region is (88, 188, 112, 212).
        hoverRegion.set(currentX - resetPointer, currentY - resetPointer, currentX + resetPointer, currentY + resetPointer);

        shadowView.init(hoverRegion, resetPointer, null);
        shadowView.setVisibility(View.INVISIBLE);
        overlay.add(shadowView);

        shadowView.setAnimatorListener(new ShadowAnimatorListener(this));

        shadowView.setExit(false);
        // The reset must come before `findTargetAt`, which sets TARGET on a hit; the explicit
        // assignment below makes the result plain.
        status = Status.NONE;
        if (findTargetAt(currentX, currentY)) {
            layoutToTarget(currentX, currentY);
            status = Status.TARGET;
            // The newly entered target is reported through `onHide`, as the tail of `updateShadow`
            // does for entered targets.
            targetHandler.onHide(startTarget);
            HoverDebugLog.logDebug("layout to target: " + startTarget.getTargetView());
        }
    }

    @Override
    public final void onCancel() {
        HoverDebugLog.logInfo("handleHoverExit");

        if (startTarget != null) {
            // The alpha is compared with the origin value: if they differ, the target goes to
            // `onShow`, otherwise it goes to `onClick`.
            if (startTarget.getOriginAlpha() != startTarget.getTargetView().getAlpha()) {
                targetHandler.onShow(startTarget);
                HoverDebugLog.logDebug("actionUpWithExit target = " + startTarget.getTargetView());
            } else {
                targetHandler.onClick(startTarget);
                HoverDebugLog.logDebug("target = " + startTarget.getTargetView() + " out");
            }

            startTarget = null;
            status = Status.NONE;
            endTarget = null;
            currentTarget = null;
        }

        if (shadowView != null) {
            // The exit flag is set before any running animation is ended, so listeners fired by
            // `endAnimator` can see that the shadow is exiting.
            shadowView.setExit(true);

            if (shadowView.isInAnimation()) {
                shadowView.endAnimator();
                HoverDebugLog.logDebug("hover view end animator");
            }
            shadowView.setVisibility(View.INVISIBLE);

            overlay.remove(shadowView);
            // Translation is reset so that the next `onTouchUp` starts from an unshifted view.
            shadowView.setTranslationX(0);
            shadowView.setTranslationY(0);
            shadowView.removeCallback();
            shadowView.showSystemPointer();
        }
    }

    @Override
    public final void onFocusChanged(boolean hasFocus) {
        // Losing focus while a target is held and the state is not NONE forces the shadow out and
        // clears the target.
        if ((!hasFocus) && (startTarget != null) && (status != Status.NONE)) {
            HoverDebugLog.logInfo("resetPointer layout out target = " + startTarget.getTargetView());
            layoutOut(screenWidth, screenHeight, true);
            return;
        }
    }

    @Override
    public final void onLayoutUpdate() {
        // An empty hot spot means the target can no longer be hit, so it is dropped and the shadow
        // exits.
        if ((startTarget != null) && (startTarget.getHotSpot().isEmpty())) {
            HoverDebugLog.logDebug("update hover region, layout out target");
            layoutOut(screenWidth, screenHeight, true);
        }
        if (targetsMap != null) {
            HoverScene hoverScene = ((HoverScene) foreignHoverHandler.target);

            // The maps held by the scene are cleared and refilled in place; entries whose target
            // list is null or empty are skipped.
            Map<Scene, List<Rect>> responseArea = hoverScene.sceneMap;
            responseArea.clear();
            for (Map.Entry<View, List<TargetView>> entry : targetsMap.entrySet()) {
                if ((entry.getValue() == null) || (entry.getValue().isEmpty())) {
                    continue;
                }
                // The scene is taken from the first target of each list, and its rects are
                // recomputed from all the targets in that list.
                Scene scene = entry.getValue().get(0).getScene();
                List<TargetView> targets = entry.getValue();
                if ((scene == null) || (targets == null)) {
                    continue;
                }
                scene.updateBounds(targets);
                responseArea.put(scene, scene.getRects());
            }

            // Bounding rectangle of all regions of each scene
            Map<Scene, Rect> sceneBounds = hoverScene.sceneBounds;
            // Each scene's bound is the union of its rects; for (0,0,10,10) and (5,20,30,25) the
            // result is (0,0,30,25). Scenes with no rects get no bound.
            sceneBounds.clear();
            for (Map.Entry<Scene, List<Rect>> entry : responseArea.entrySet()) {
                Scene key = entry.getKey();
                List<Rect> rects = entry.getValue();
                if ((rects != null) && (!rects.isEmpty())) {
                    Rect boundingRect = rects.get(0);
                    int minX = boundingRect.left;
                    int minY = boundingRect.top;
                    int maxX = boundingRect.right;
                    int maxY = boundingRect.bottom;
                    for (int i = 0; i < rects.size(); i++) {
                        Rect rect = rects.get(i);
                        minX = Math.min(minX, rect.left);
                        minY = Math.min(minY, rect.top);
                        maxX = Math.max(maxX, rect.right);
                        maxY = Math.max(maxY, rect.bottom);
                    }
                    sceneBounds.put(key, new Rect(minX, minY, maxX, maxY));
                }
            }
        }
    }

    /**
     * Returns true on the first enabled, fully visible and uncovered target whose hot spot holds
     * (x, y). On a hit it also sets `startTarget` and `status` to TARGET. On a miss both fields
     * are left unchanged.
     */
    public final boolean findTargetAt(int x, int y) {
        boolean hit = false;
        for (Map.Entry<View, List<TargetView>> entry : targetsMap.entrySet()) {
            View nowFirstChild;
            View view = entry.getKey();
            // A keyed view with a ViewGroup parent is considered only if the parent's first hover
            // child, fetched by reflection, is that view; views with no such parent are not
            // filtered.
            if ((view != null) && (view.getParent() != null) && (view.getParent() instanceof ViewGroup)) {
                ViewGroup parent = (ViewGroup) view.getParent();

                Object method = FontSizeUtils.invokeNoArgMethod("android.view.ViewGroup", "getFirstHoverChild", parent);

                nowFirstChild = method == null ? null : (View) method;
                if (nowFirstChild == null || nowFirstChild != view) {
                    continue;
                }
            }

            List<TargetView> targets = entry.getValue();
            if (targets != null) {
                targetLoop:
                for (TargetView target : targets) {
                    Rect otherViewRect;
                    Rect currentViewRect;

                    Rect hoverAreaRegion = target.getHotSpot();
                    if (!hoverAreaRegion.contains(x, y)) {
                        continue;
                    }

                    View targetView = target.getTargetView();

                    currentViewRect = new Rect();
                    // The visible rect must be at least as tall and wide as the measured size, so
                    // clipped or partly scrolled-off targets are skipped.
                    boolean partVisible = targetView.getGlobalVisibleRect(currentViewRect);
                    boolean totalViewVisible = (currentViewRect.bottom - currentViewRect.top) >= targetView.getMeasuredHeight();
                    boolean totalWidthVisible = (currentViewRect.right - currentViewRect.left) >= targetView.getMeasuredWidth();

                    if (partVisible && totalViewVisible && totalWidthVisible) {
                        // Skip the target if an ancestor is hidden or a later clickable sibling covers it
                        View child = targetView;
                        // Walks up through every ViewGroup ancestor. A hidden ancestor rejects the
                        // target, as does any later sibling at a level, which draws on top of the
                        // chain.
                        while (child.getParent() instanceof ViewGroup) {
                            ViewGroup parent = (ViewGroup) child.getParent();

                            if (parent.getVisibility() != View.VISIBLE) {
                                if (HoverDebugLog.debugEnabled) {
                                    HoverDebugLog.logDebug("parent not visible, target = " + targetView + ", parent = " + parent);
                                }
                                continue targetLoop;
                            }
                            // Only the children after the current one are checked, since earlier
                            // siblings draw underneath it.
                            int index = parent.indexOfChild(child) + 1;

                            otherViewRect = new Rect();
                            while (index < parent.getChildCount()) {
                                View brother = parent.getChildAt(index);
                                if ((brother == null) || (brother.getVisibility() == View.VISIBLE)) {
                                    brother.getGlobalVisibleRect(otherViewRect);
                                    if (Rect.intersects(currentViewRect, otherViewRect)) {
                                        Rect rectOfIntersect = new Rect(Math.max(currentViewRect.left, otherViewRect.left), Math.max(currentViewRect.top, otherViewRect.top), (currentViewRect.right < otherViewRect.right) ? currentViewRect.right : otherViewRect.right, (currentViewRect.bottom < otherViewRect.bottom) ? currentViewRect.bottom : otherViewRect.bottom);

                                        // The target counts as covered when the overlap reaches
                                        // 30% of its visible area; for a 100x50 rect the threshold
                                        // is 1500 px, so a 40x40 overlap of 1600 px covers it if
                                        // the sibling is clickable, long-clickable or focusable.
                                        if (currentViewRect.width() * currentViewRect.height() * 0.3d <= rectOfIntersect.width() * rectOfIntersect.height()) {
                                            if ((brother.isClickable()) || (brother.isLongClickable()) || brother.isFocusable()) {
                                                if (HoverDebugLog.debugEnabled) {
                                                    HoverDebugLog.logDebug("intersect, target = " + targetView + ", brother = " + brother + ", viewRect:" + currentViewRect + ", otherViewRect:" + otherViewRect);
                                                }
                                                continue targetLoop;
                                            }
                                        }
                                    }
                                }
                                index++;
                            }

                            child = parent;
                        }

                        // Disabled targets are passed over, and the search goes on to the next
                        // target in the list.
                        if (!targetView.isEnabled()) {
                            if (HoverDebugLog.debugEnabled) {
                                HoverDebugLog.logDebug("isViewCovered, isEnabled false : " + targetView);
                            }
                        } else {
                            hit = true;
                            startTarget = target;
                            status = Status.TARGET;
                            break;
                        }
                    } else {
                        if (HoverDebugLog.debugEnabled) {
                            HoverDebugLog.logDebug("totalViewVisible false, target = " + targetView + ", partVisible : " + partVisible + ", totalHeightVisible : " + totalViewVisible + ", totalWidthVisible : " + totalWidthVisible + ", currentViewRect : " + currentViewRect + ", view.getMeasuredHeight() : " + targetView.getMeasuredHeight() + ", view.getMeasuredWidth() : " + targetView.getMeasuredWidth() + ", view.getTranslationX() : " + targetView.getTranslationX() + ", view.getTranslationY() : " + targetView.getTranslationY());
                        }
                    }
                }
                // Stops scanning the other entries once a target has been chosen.
                if (hit) {
                    break;
                }
            }
        }
        return hit;
    }

    /**
     * Returns width and height, starting from the target's outer rect. A sibling under the same
     * parent replaces the size only when it is at least as large in both dimensions, so the result
     * depends on list order. For example, 40x30 with siblings 50x30 then 45x40 gives 50x30.
     */
    public final int[] getTargetSize(TargetView target) {
        Rect rect;

        int width = target.getOuterRect().width();
        int height = target.getOuterRect().height();
        View parent = target.getParent();
        if (parent != null) {
            List<TargetView> brothers = this.targetsMap.get(parent);
            if (brothers != null) {
                for (TargetView brother : brothers) {
                    rect = brother.getOuterRect();
                    if ((rect.width() >= width) && (rect.height() >= height)) {
                        width = rect.width();
                        height = rect.height();
                    }
                }
            }
        }
        return new int[]{width, height};
    }

    /**
     * Cancels any running move, returns to NONE and clears drift, then plays the shadow's exit
     * from (x, y). When `clearTarget` is false the caller must report and clear `startTarget`
     * itself, as `updateShadow` does through `currentTarget`.
     */
    public final void layoutOut(int x, int y, boolean clearTarget) {
        if (HoverDebugLog.debugEnabled) {
            HoverDebugLog.logDebug("layout hover view out x : " + x + " , y : " + y + " , mHoverRegion : " + hoverRegion);
        }

        if ((moveAnimator != null) && (moveAnimator.isRunning())) {
            moveAnimator.cancel();
            animating = false;
        }
        status = Status.NONE;

        shadowView.setTranslationX(0f);
        shadowView.setTranslationY(0f);

        if (clearTarget) {
            // Passes `startTarget` to `onClick` as it stands; every caller that passes true has
            // already checked that it is non-null.
            targetHandler.onClick(startTarget);
            startTarget = null;
        }

        shadowView.exit(x, y, hoverRegion);
    }

    /**
     * Centres a region of the target's group size on the pointer, not on the target, and lets the
     * shadow animate in toward the target's outer rect. `startTarget` must be set first.
     */
    public final void layoutToTarget(int x, int y) {
        int[] targetSize = getTargetSize(startTarget);

        // Integer halves drop odd pixels; a 61x40 size at (300, 500) gives (270, 480, 330, 520).
        int dx = targetSize[0] / 2;
        int dy = targetSize[1] / 2;
        int left = x - dx;
        int top = y - dy;
        int right = x + dx;
        int bottom = y + dy;

        hoverRegion.set(left, top, right, bottom);
        shadowView.enter(x, y, startTarget.getRadius(), hoverRegion, startTarget.getOuterRect());
        HoverDebugLog.logInfo("target = " + startTarget.getOuterRect() + ", x = " + x + ", y = " + y + ", mHoverRegion = " + hoverRegion);
    }

    /**
     * Animates the shadow from its current size and centre to `startTarget`'s size and hot-spot
     * centre over 150 ms, clearing drift translation. Both callers set `endTarget` to
     * `startTarget` beforehand.
     */
    public final void startMoveAnimation() {
        if (moveAnimator == null) {
            moveAnimator = new ObjectAnimator();
            moveAnimator.setInterpolator(pathInterpolator);
            moveAnimator.addUpdateListener(new ShowAnimatorListener(this, 4));
            moveAnimator.addListener(new HoverAnimatorListener(this, 2));
        }
        ValueAnimator animator = moveAnimator;
        ((HoverScene) foreignHoverHandler.target).findSceneByHotSpot(startTarget);
        animator.setDuration(150);

        if (shadowView != null) {
            shadowView.setVisibility(View.VISIBLE);
            shadowView.endAnimator();
        }
        int beginWidth = regionWidth;
        int beginHeight = regionHeight;

        // A move that is still running is cut off at its current width and height, so the new move
        // continues from there and does not jump back.
        if (moveAnimator.isRunning()) {
            beginWidth = ((Integer) moveAnimator.getAnimatedValue("width")).intValue();
            beginHeight = ((Integer) moveAnimator.getAnimatedValue("height")).intValue();
            moveAnimator.cancel();
        }

        // When both a left and an entered target are known, the region is re-centred on the
        // shadow's current centre using the entered target's group size. For example, a shadow
        // spanning 100 to 160 has centre 130, and a width of 50 gives 105 to 155.
        if ((currentTarget != null) && (endTarget != null)) {
            HoverScene HoverScene = ((HoverScene) foreignHoverHandler.target);
            HoverScene.findSceneByHotSpot(currentTarget);
            HoverScene.findSceneByHotSpot(endTarget);

            int[] targetSize = getTargetSize(endTarget);

            int endWidth = targetSize[0];
            int endHeight = targetSize[1];

            int centerX = shadowView.getLeft() + (shadowView.getRight() - shadowView.getLeft()) / 2;
            int centerY = shadowView.getTop() + (shadowView.getBottom() - shadowView.getTop()) / 2;

            hoverRegion.set(centerX - endWidth / 2, centerY - endHeight / 2, centerX + endWidth / 2, centerY + endHeight / 2);
            shadowView.setPivot(hoverRegion.width() / 2, hoverRegion.height() / 2);

            shadowView.updateLayout(hoverRegion.left, hoverRegion.top, hoverRegion.right, hoverRegion.bottom);
        }

        PropertyValuesHolder animWidth = PropertyValuesHolder.ofInt("width", beginWidth, startTarget.getWidth());
        PropertyValuesHolder animHeight = PropertyValuesHolder.ofInt("height", beginHeight, startTarget.getHeight());
        // The position animates from the re-centred region's centre to the hot spot's centre, so
        // `hoverRegion` must be set before these values are built.
        PropertyValuesHolder animPositionX = PropertyValuesHolder.ofInt("positionX", hoverRegion.centerX(), startTarget.getHotSpot().centerX());
        PropertyValuesHolder animPositionY = PropertyValuesHolder.ofInt("positionY", hoverRegion.centerY(), startTarget.getHotSpot().centerY());
        PropertyValuesHolder animTranslationX = PropertyValuesHolder.ofFloat("translationX", shadowView.getTranslationX(), 0f);
        PropertyValuesHolder animTranslationY = PropertyValuesHolder.ofFloat("translationY", shadowView.getTranslationY(), 0f);

        if (HoverDebugLog.debugEnabled) {
            HoverDebugLog.logDebug("width: (" + beginWidth + ", " + startTarget.getWidth() + ");height: (" + beginHeight + ", " + startTarget.getHeight() + ");positionX: (" + hoverRegion.centerX() + ", " + startTarget.getHotSpot().centerX() + ");positionY: (" + hoverRegion.centerY() + ", " + startTarget.getHotSpot().centerY() + ");translationX: (" + shadowView.getTranslationX() + ", translationY: (" + shadowView.getTranslationY() + ", mHoverRegion: (" + hoverRegion);
        }

        moveAnimator.setValues(animWidth, animHeight, animPositionX, animPositionY, animTranslationX, animTranslationY);
        moveAnimator.start();
    }

    /**
     * TARGET means the shadow is on a target, REGION means it keeps the last target's size while
     * the pointer stays near it, and NONE means it follows the pointer freely. The declaration
     * order fixes the ordinals 0, 1 and 2 that `updateShadow` switches on.
     */
    public enum Status {
        TARGET, REGION, NONE;
    }
}
