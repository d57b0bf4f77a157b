/*
 * Touch listener that adds press feedback and click handling to a view. On ACTION_DOWN it shrinks
 * and fades the view through a press-down animator cached in a view tag. On ACTION_UP it clicks if
 * the finger is still over the view and no long press happened, then calls
 * PressAnimations.pressDown to animate back. On ACTION_CANCEL it animates back unless both
 * longPressed and moved are set. Every event first goes to the optional gesture detector, whose
 * LongPressListener sets longPressed.
 */
package app.animation;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

public final class TouchFeedbackListener implements View.OnTouchListener {
   /**
    * When null, events go straight to the press and click handling.
    */
   public GestureDetector gestureDetector;
   /**
    * Set by LongPressListener, reset on every ACTION_DOWN, and blocks the click on ACTION_UP.
    */
   public boolean longPressed;
   public boolean moved;

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // The raw action is compared with 0 (down), 1 (up) and 3 (cancel), so moves and multi-touch
      // actions that carry a pointer index reach only the detector.
      int action = event.getAction();
      GestureDetector detector = this.gestureDetector;
      if(detector != null) {
         detector.onTouchEvent(event);
      }

      if(action != 0) {
         if(action != 1) {
            if(action == 3) {
               boolean keepPressed;
               if(this.longPressed && this.moved) {
                  keepPressed = true;
               } else {
                  keepPressed = false;
               }

               if(!keepPressed) {
                  PressAnimations.pressDown(view);
               }
            }
         } else {
            // The click depends on isTouchInTarget, but the release animation runs either way.
            if(VViewUtils.isTouchInTarget(view, event) && !this.longPressed) {
               view.performClick();
            }

            PressAnimations.pressDown(view);
         }
      } else {
         // Views failing isViewEnableClick get no press-down animation, yet longPressed is still
         // reset.
         if(VViewUtils.isViewEnableClick(view)) {
            Object downTag = VViewUtils.getTag(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
            Object upTag = VViewUtils.getTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
            Object typeTag = VViewUtils.getTag(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
            Object scaleTag = VViewUtils.getTag(view, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
            Object alphaTag = VViewUtils.getTag(view, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);
            ValueAnimator downAnimator;
            if(downTag instanceof ValueAnimator) {
               downAnimator = (ValueAnimator)downTag;
            } else {
               downAnimator = null;
            }

            ValueAnimator upAnimator;
            if(upTag instanceof ValueAnimator) {
               upAnimator = (ValueAnimator)upTag;
            } else {
               upAnimator = null;
            }

            // Same tag defaults as pressDown (flags 2, scale 0.9, alpha 0.3); here they are the
            // values the press-down ends at.
            int animType;
            if(typeTag instanceof Integer) {
               animType = ((Integer)typeTag).intValue();
            } else {
               animType = 2;
            }

            float scale;
            if(scaleTag instanceof Float) {
               scale = ((Float)scaleTag).floatValue();
            } else {
               scale = 0.9F;
            }

            float alpha;
            if(alphaTag instanceof Float) {
               alpha = ((Float)alphaTag).floatValue();
            } else {
               alpha = 0.3F;
            }

            if(downAnimator != null) {
               if(downAnimator.isRunning()) {
                  downAnimator.cancel();
               }

               downAnimator.removeAllUpdateListeners();
               downAnimator.removeAllListeners();
            }

            float startScaleX;
            float startScaleY;
            float startAlpha;
            // A release still running is interrupted and the press-down starts from its current
            // values, so the view does not jump; otherwise it starts from full size and opacity.
            if(upAnimator != null) {
               if(upAnimator.isRunning()) {
                  startScaleX = ((Float)upAnimator.getAnimatedValue("scaleX")).floatValue();
                  startScaleY = ((Float)upAnimator.getAnimatedValue("scaleY")).floatValue();
                  startAlpha = ((Float)upAnimator.getAnimatedValue("alpha")).floatValue();
                  upAnimator.cancel();
               } else {
                  startScaleX = 1.0F;
                  startScaleY = 1.0F;
                  startAlpha = 1.0F;
               }

               upAnimator.removeAllUpdateListeners();
               upAnimator.removeAllListeners();
            } else {
               startScaleY = 1.0F;
               startScaleX = 1.0F;
               startAlpha = 1.0F;
            }

            // Created once and cached in the tag that pressDown later reads and cancels.
            if(downAnimator == null) {
               downAnimator = new ValueAnimator();
               downAnimator.setInterpolator(PressAnimations.springInterpolator);
               VViewUtils.setTag(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14, downAnimator);
            }

            downAnimator.setDuration(200L);
            // Listeners were cleared above, so only this update listener drives the view, in mode
            // 0.
            downAnimator.addUpdateListener(new ScaleAlphaUpdateListener(animType, 0, view));
            // With the defaults the view goes from scale 1 to 0.9 and alpha 1 to 0.3 over 200 ms.
            downAnimator.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{startScaleX, scale}), PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{startScaleY, scale}), PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{startAlpha, alpha})});
            downAnimator.start();
         }

         this.longPressed = false;
      }

      // Returning true consumes every event, so the view's own touch handling never runs; clicks
      // come only from performClick above.
      return true;
   }
}
