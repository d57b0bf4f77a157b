/*
 * Abstract base for the hover controller of an activity. The constructor creates the main-thread
 * handler, the runnables and the global layout listener bound to the concrete MultiShadowHelper,
 * plus default sizes in pixels. updateTargetsPosition recomputes or clears the bounds of the
 * TargetView lists kept per key view in targetsMap, then calls onLayoutUpdate and refresh.
 * setTargets restores the views held in targets before replacing them. Subclasses implement the
 * touch, scroll, cancel, layout and shadow callbacks.
 */
package com.vivo.widget.hover.base;

import app.account.CallbackTask;
import app.account2.AccountRecoveryTask;
import meltaza.autofill.AutofillDetector;
import app.util.AppUtils;
import hover.debug.HoverDebugLog;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.Button;

import com.vivo.widget.hover.core.MultiShadowHelper;
import com.vivo.widget.hover.view.MultiShadowView;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HoverEventHelper {

  /**
   * Raw list of TargetView objects, filled only by setTargets.
   */
  public final ArrayList targets = new ArrayList<>();

  /**
   * Maps a View key to its List of TargetView. updateTargetsPosition mutates these lists in place.
   */
  public final ConcurrentHashMap<View, List<TargetView>> targetsMap;
  /**
   * Bound to the main looper, so the runnables that HoverLayoutListener posts here run on the UI
   * thread.
   */
  public final Handler handler;

  public final CallbackTask layoutRunnable;

  public final HoverLayoutListener globalLayoutListener;

  public final MultiShadowView shadowView;

  public final Activity activity;
  public final boolean enabled;
  public final int defaultSize;

  public final int defaultRadius;

  public final AccountRecoveryTask updateRunnable;
  public ViewGroup decor;

  public TargetAnimationHandler targetHandler;

  public TargetView currentTarget;
  public TargetView endTarget;

  public TargetView startTarget;

  public int screenWidth;

  public int screenHeight;

  public ViewGroupOverlay overlay;

  public void onFocusChanged(boolean hasFocus) {}

  public abstract void updateShadow(float x, float y, float offsetX, float offsetY);

  public abstract void onTouchDown(float x, float y);

  public abstract void onTouchMove(float x, float y);

  public abstract void onTouchUp(float x, float y);

  public abstract void onScroll(float x, float y);

  public abstract void onCancel();

  public abstract void onLayoutUpdate();

  public @interface HoverState {}

  /**
   * This is cast to MultiShadowHelper before the runnables and layout listener are built, so a
   * subclass that is not a MultiShadowHelper fails here with a ClassCastException. The activity
   * field is assigned before dp2px is called, because dp2px reads its resources.
   */
  public HoverEventHelper(Activity activity, MultiShadowView multiShadowView) {
    new ArrayList<>();

    targetsMap = new ConcurrentHashMap<>();

    handler = new Handler(Looper.getMainLooper());

    MultiShadowHelper helper = (MultiShadowHelper) this;

    layoutRunnable = new CallbackTask(helper, 20);

    globalLayoutListener = new HoverLayoutListener(helper, 0);

    updateRunnable = new AccountRecoveryTask(helper);

    new HoverLayoutListener(helper, 1);

    enabled = true;

    this.activity = activity;

    this.shadowView = multiShadowView;

    defaultSize = dp2px(36);

    defaultRadius = dp2px(8);
  }

  public void refresh() {
    // Do nothing
  }

  /**
   * Multiplies by the display density and rounds to the nearest pixel. At density 2.75, 36 dp
   * gives 99 px and 8 dp gives 22 px; at density 1.5, 9 dp gives 13.5, which rounds to 14.
   */
  public final int dp2px(int dp) {
    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

    return Math.round(dp * displayMetrics.density);
  }

  /**
   * threadIndex picks the work: 1 recomputes the bounds of the list stored for v, while 2 and any
   * other value pass the decor and the whole map to AutofillDetector.updateTargetViews. Whichever
   * branch runs, even one that only logs an error, onLayoutUpdate and refresh are called
   * afterwards.
   */
  public final void updateTargetsPosition(View v, int threadIndex, boolean isShow) {

    ConcurrentHashMap viewMaps = targetsMap;

    switch (threadIndex) {
      default:
        AutofillDetector.updateTargetViews(decor, viewMaps);
        break;
      case 1:
        // Case 1 needs a decor and a view v that is a key of a non-empty map; otherwise it only
        // logs an error.
        if (decor == null || v == null || viewMaps == null || viewMaps.isEmpty()
            || !viewMaps.containsKey(v)) {
          HoverDebugLog.logError("Illegal params, can't compute!");
        } else {
          List<TargetView> targetViews = (List<TargetView>) viewMaps.get(v);
          if (targetViews == null || targetViews.isEmpty()) {
            HoverDebugLog.logDebug("The collection of " + v + " is empty!");
          } else if (!isShow || decor.getVisibility() != View.VISIBLE
              || decor.getAlpha() == 0.0f || !v.isShown()) {
            // Reached when isShow is false, the decor is not VISIBLE or has alpha 0, or v is not
            // shown. Every target of v then gets its hot spot and outer rect emptied.
            Iterator<TargetView> iterator = targetViews.iterator();
            while (iterator.hasNext()) {
              TargetView targetView = iterator.next();
              targetView.getHotSpot().setEmpty();
              targetView.getOuterRect().setEmpty();

              HoverDebugLog.logDebug(
                  targetView.getTargetView() + " shouldn't show, reset position!");
            }
          } else {
            // The decor's global visible rect is fetched once and shared by every target passed to
            // setTargetViewBounds.
            Rect decorRect = new Rect();
            decor.getGlobalVisibleRect(decorRect);
            int targetCount = targetViews.size();
            HoverDebugLog.logDebug("The collection of key is " + v);

            for (int i = 0; i < targetCount; i++) {
              View target = targetViews.get(i).getTargetView();
              // A target without a view is skipped and keeps whatever bounds it already had.
              if (target == null) {
                continue;
              }

              // hidden is true when the target is not VISIBLE or is fully transparent. Such targets get
              // empty bounds.
              boolean hidden;
              if (target.getVisibility() == View.VISIBLE && target.getAlpha() != 0.0f) {
                hidden = false;
              } else {
                hidden = true;
              }

              if (!hidden) {

                // Inside a view that AppUtils.isTitleView accepts, a Button with non-empty text
                // gets empty bounds instead of computed ones.
                if (AppUtils.isTitleView(v) && target instanceof Button
                    && !TextUtils.isEmpty(((Button) target).getText())) {
                  targetViews.get(i).getHotSpot().setEmpty();
                  targetViews.get(i).getOuterRect().setEmpty();
                  HoverDebugLog.logDebug(target + " is text button, reset position!");
                } else {
                  AutofillDetector.setTargetViewBounds(target, targetViews, i, decorRect);
                }
              } else {
                targetViews.get(i).getHotSpot().setEmpty();
                targetViews.get(i).getOuterRect().setEmpty();

                HoverDebugLog.logDebug(target + " not show, reset position!");
              }
            }

            // The list was edited in place, so this put stores the same list object again under v.
            viewMaps.put(v, targetViews);
          }
        }
        break;

      case 2:
        AutofillDetector.updateTargetViews(decor, viewMaps);
    }

    onLayoutUpdate();

    refresh();
  }

  /**
   * Each old target's view first gets back its original alpha and translations, then the list is
   * cleared, so a null or empty argument leaves no targets. Every element of views must be a View,
   * and each one, duplicates included, gets its own new TargetView.
   */
  public final void setTargets(List views) {
    ArrayList targetList = targets;
    Iterator iterator = targetList.iterator();

    while (iterator.hasNext()) {
      TargetView targetView = (TargetView) iterator.next();
      View view = targetView.getTargetView();

      view.setAlpha(targetView.getOriginAlpha());
      view.setTranslationX(targetView.getOriginTranslationX());
      view.setTranslationY(targetView.getOriginTranslationY());
    }

    targetList.clear();
    if (views != null && !views.isEmpty()) {

      View target;
      // The update clause adds the wrapper only after the body has read the next view, so each
      // element is wrapped once.
      for (iterator = views.iterator(); iterator.hasNext(); targetList.add(new TargetView(target))) {
        target = (View) iterator.next();
      }
      HoverDebugLog.logDebug("add target size = " + targetList.size());
    }
  }
}
