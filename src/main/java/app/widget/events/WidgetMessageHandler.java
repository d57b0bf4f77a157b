/*
 * Runs timed work for several widgets on the given Looper, with type deciding how target is cast:
 * 0 is a VMoveBoolButton, 1 a VListPopup, 2 a MenuHelper, and any other value a
 * VToolBarHoverMananger. For the button, the message codes drive loops that reschedule themselves:
 * 0 eases the thumb over 250 ms and then queues 4, 1 halves the gap every 20 ms, 3 spins and fades
 * the loading indicator every 16 ms, and 4 calls notifyChange. For the popup, code 100 reapplies
 * the configuration. For the menu and the toolbar, code 255 rebuilds hover targets through
 * reflection.
 */
package app.widget.events;

import popup.list.adapter.VListPopup;

import responsive.ResponsiveState;

import talralin.MenuHelper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.toolbar.VToolBarHoverMananger;
import com.torviria.widget.vlinearmenu.VTalraLinView;
import com.vivo.lorlefen.R;
import com.vivo.widget.hover.base.Scene;

import java.util.ArrayList;
import java.util.List;

public final class WidgetMessageHandler extends Handler {
   public final int type;
   public final Object target;

   public WidgetMessageHandler(Object target, Looper looper, int type) {
      super(looper);
      this.type = type;
      this.target = target;
   }

   @Override
   public void handleMessage(Message msg) {
      switch (this.type) {
         case 0:
            VMoveBoolButton btn = (VMoveBoolButton)this.target;
            switch(msg.what) {
               case 0:
                  // Both animation steps stop without rescheduling when Ooooo0o is set or the
                  // romVersion/maxHandWidth check holds, which ends the chain.
                  if (btn.Ooooo0o) {
                     return;
                  }

                  if (btn.romVersion >= 11.0F && btn.maxHandWidth != 0) {
                     return;
                  }

                  // ratio is the time elapsed since dragStartTime divided by 250 ms, left
                  // unclamped. progress clamps it to 0..1 for the interpolator, so the thumb
                  // reaches dragTo once 250 ms have passed.
                  float ratio = (float)(SystemClock.elapsedRealtime() - btn.dragStartTime) / 250.0F;
                  float progress = Math.max(Math.min(ratio, 1.0F), 0.0F);
                  float interpolated = btn.dragAnimator.getInterpolator().getInterpolation(progress);
                  // Moves from dragFrom toward dragTo by the interpolated fraction, truncated to
                  // int. For example, 0 to 100 at 0.5 on a linear curve gives 50.
                  btn.dragCurrent = btn.dragFrom + (int)((float)(btn.dragTo - btn.dragFrom) * interpolated);
                  if (ratio > 0.27F) {
                     progress = Math.max(Math.min(ratio - 0.27F, 1.0F), 0.0F);
                     btn.dragAnimator.getInterpolator().getInterpolation(progress);
                  }

                  // Messages keep coming until ratio reaches 1.27, about 317.5 ms after
                  // dragStartTime, although the position stops changing at 250 ms. For example, at
                  // 300 ms ratio is 1.2, and 1.2 - 0.27 = 0.93 < 1, so another 0 is queued.
                  boolean keepAnimating = ratio - 0.27F < 1.0F;
                  btn.invalidate();
                  if (keepAnimating) {
                     // Requeued with no delay, so each pass redraws using the current time, and
                     // the spacing between frames depends on how busy the looper is.
                     btn.messageHandler.sendEmptyMessage(0);
                  } else {
                     // After the drag ends, notifyChange is deferred through message 4: by 20 ms
                     // when accessibility is off and by 200 ms when it is on.
                     AccessibilityManager am = (AccessibilityManager)btn.contextBridge.getSystemService("accessibility");
                     if (!am.isEnabled()) {
                        btn.messageHandler.sendEmptyMessageDelayed(4, 20L);
                     } else {
                        btn.messageHandler.sendEmptyMessageDelayed(4, 200L);
                     }
                  }

                  return;
               case 1:
                  if (btn.Ooooo0o) {
                     return;
                  }

                  if (btn.romVersion >= 11.0F && btn.maxHandWidth != 0) {
                     return;
                  }

                  // Halves the remaining gap every 20 ms and snaps to the target once within 2;
                  // integer division truncates toward zero. For example, going from 0 to 100 gives
                  // 50, 75, 87, 93, 96, 98, then 100. The next pass sees the values equal and
                  // notifies.
                  if (btn.dragFrom != btn.dragTo) {
                     if (Math.abs(btn.dragFrom - btn.dragTo) <= 2) {
                        btn.dragFrom = btn.dragTo;
                     } else {
                        btn.dragFrom += (btn.dragTo - btn.dragFrom) / 2;
                     }

                     btn.dragCurrent = btn.dragFrom;
                     btn.invalidate();
                     btn.messageHandler.sendEmptyMessageDelayed(1, 20L);
                  } else {
                     // Once the values match, notifyChange runs and no further message is sent.
                     btn.notifyChange();
                     btn.invalidate();
                  }

                  return;
               case 2:
               default:
                  return;
               case 3:
                  // Purges any queued 3 messages, so clearing loadingRunning or setting loadingStopped stops the
                  // loop.
                  if (!btn.loadingRunning || btn.loadingStopped) {
                     btn.messageHandler.removeMessages(3);
                     return;
                  }

                  if (btn.romVersion >= 11.0F && btn.maxHandWidth != 0) {
                     return;
                  }

                  // The angle does not wrap at 360. It resets to 0 only once it comes within one
                  // step of Float.MAX_VALUE.
                  if ((btn.loadingAngle += btn.loadingAngleStep) >= Float.MAX_VALUE - btn.loadingAngleStep) {
                     btn.loadingAngle = 0.0F;
                  }

                  // Fade-out takes priority over fade-in. Alpha falls by 15 per 16 ms tick, so 255
                  // reaches 0 in 17 ticks. At 0, loading stops and the next 3 message goes to the
                  // purge branch. Fade-in rises by 20 per tick, capped at 255, so 0 reaches 255 in
                  // 13 ticks.
                  if (btn.loadingFadingOut) {
                     int alpha = Math.max(btn.loadingPaint.getAlpha() - 15, 0);
                     btn.loadingPaint.setAlpha(alpha);
                     if (alpha == 0) {
                        btn.loadingRunning = false;
                        btn.loadingFadingIn = false;
                        btn.loadingFadingOut = false;
                     }
                  } else if (btn.loadingFadingIn) {
                     int alpha = Math.min(btn.loadingPaint.getAlpha() + 20, 255);
                     btn.loadingPaint.setAlpha(alpha);
                     if (alpha == 255) {
                        btn.loadingFadingIn = false;
                        btn.loadingFadingOut = false;
                     }
                  }

                  btn.postInvalidate();
                  btn.messageHandler.sendEmptyMessageDelayed(3, 16L);
                  return;
               case 4:
                  boolean staticFlag = VMoveBoolButton.o0000o0o;
                  btn.notifyChange();
                  return;
            }
         case 1:
            // Only code 100 is handled. The popup reruns onConfigurationChanged with its host
            // context's current configuration.
            if (msg.what == 100) {
               VListPopup listPopupView = (VListPopup)this.target;
               listPopupView.onConfigurationChanged(listPopupView.hostContext.getResources().getConfiguration());
            }
            break;
         case 2:
            // The base Handler's handleMessage runs first; any code other than 255 does nothing
            // more.
            super.handleMessage(msg);
            if (255 == msg.what) {
               MenuHelper menuHelper = (MenuHelper)this.target;
               if (menuHelper.shadowTag != null) {
                  VTalraLinView mMenu = menuHelper.view;

                  ResponsiveState state = mMenu.responsiveState;
                  // Targets are rebuilt only when shadowTag is set, the menu's responsive
                  // deviceMode is 2, the helper is attached and the menu view is attached to a
                  // window.
                  if (state != null && state.deviceMode == 2 && menuHelper.attached && mMenu.isAttachedToWindow()) {
                     List<View> menuItemsATemp = new ArrayList<>();
                     List<Integer> menuItemsBTemp = new ArrayList<>();
                     List<Integer> menuItemsCTemp = new ArrayList<>();

                     // Hover target sizes in dp, capped by the item's root size
                     for (int i = 0; i < menuHelper.recyclerView.getChildCount(); ++i) {
                        View itemView = menuHelper.recyclerView.getChildAt(i);
                        View rootView = itemView.findViewById(R.id.item_root);
                        View anchorView = itemView.findViewById(R.id.item_anchorview);
                        // Children without an item_anchorview are left out of all three lists,
                        // which keeps the view, width and height lists index-aligned.
                        if (anchorView != null) {
                           menuItemsATemp.add(anchorView);
                           // The anchor gets 22 dp of extra width and 10 dp of extra height, each
                           // capped at the root's size. For example, a 40x20 dp anchor in a 56x48
                           // dp root gives 56x30.
                           int width = VResUtils.px2Dp(anchorView.getMeasuredWidth()) + 22;
                           int height = VResUtils.px2Dp(anchorView.getMeasuredHeight()) + 10;
                           int rootWidth = VResUtils.px2Dp(rootView.getMeasuredWidth());
                           int rootHeight = VResUtils.px2Dp(rootView.getMeasuredHeight());
                           width = Math.min(width, rootWidth);
                           height = Math.min(height, rootHeight);
                           menuItemsBTemp.add(width);
                           menuItemsCTemp.add(height);
                        }
                     }

                     Object scene = VReflectionUtils.newInstance("com.vivo.widget.hover.scene.SingleScene", new Class[0], new Object[0]);
                     // Targets are replaced only when the views, widths or heights differ from the
                     // stored lists, so repeated 255 messages with an unchanged layout do nothing
                     // further.
                     if (!menuHelper.menuItemsA.equals(menuItemsATemp) || !menuHelper.menuItemsB.equals(menuItemsBTemp) || !menuHelper.menuItemsC.equals(menuItemsCTemp)) {
                        Class<?> sceneClass = null;
                        try {
                           sceneClass = Scene.class;
                        } catch (Exception ignored) {
                        }

                        if (sceneClass != null) {
                           // Old targets are cleared and the stored lists are updated before the
                           // new targets are registered. Registration, the position refresh and
                           // resetPointer(false) are each called by method name through
                           // reflection.
                           menuHelper.clearShadowTargets();
                           VCollectionUtils.clearAndAddAll(menuHelper.menuItemsA, menuItemsATemp);
                           VCollectionUtils.clearAndAddAll(menuHelper.menuItemsB, menuItemsBTemp);
                           VCollectionUtils.clearAndAddAll(menuHelper.menuItemsC, menuItemsCTemp);
                           VReflectionUtils.invokeMethod(menuHelper.shadowTag, "addHoverTargets", new Class[]{List.class, View.class, sceneClass, List.class, List.class, Integer.TYPE}, new Object[]{menuItemsATemp, menuHelper.menuView, scene, menuItemsBTemp, menuItemsCTemp, 8});
                           VReflectionUtils.invokeMethod(menuHelper.shadowTag, "updateAllTargetsPosition", new Class[0], new Object[0]);
                           VReflectionUtils.invokeMethod(menuHelper.shadowTag, "resetPointer", new Class[]{Boolean.TYPE}, new Object[]{false});
                        }
                     }
                  }
               }
            }
            break;
         default:
            super.handleMessage(msg);
            if (255 == msg.what) {
               VToolBarHoverMananger hoverMananger = (VToolBarHoverMananger)this.target;
               // Existing targets are always removed first. If mHoverEffect is null or hover is
               // unavailable, the toolbar is left with no hover targets.
               hoverMananger.removeHoverTargets();
               if (hoverMananger.mHoverEffect != null && hoverMananger.checkHoverAvaliable()) {
                  List list1 = new ArrayList();
                  List list2 = new ArrayList();
                  List list3 = new ArrayList();
                  // The three empty lists go to getHoverParams_sence and are then passed, together
                  // with the scene it returns, to addHoverTargets.
                  Object scene = hoverMananger.getHoverParams_sence(list1, list2, list3);
                  Class<?> sceneClass = hoverMananger.forNameClass("com.vivo.widget.hover.base.Scene");
                  // If the Scene class is not found, nothing is added, and the toolbar keeps no
                  // hover targets after the removal above.
                  if (sceneClass != null) {
                     VReflectionUtils.invokeMethod(hoverMananger.mHoverEffect, "addHoverTargets", new Class[]{List.class, View.class, sceneClass, List.class, List.class, Integer.TYPE}, new Object[]{list1, hoverMananger.mTrargetGroupView, scene, list2, list3, 8});
                     VReflectionUtils.invokeMethod(hoverMananger.mHoverEffect, "updateAllTargetsPosition", new Class[0], new Object[0]);
                  }
               }
            }
      }

   }
}
