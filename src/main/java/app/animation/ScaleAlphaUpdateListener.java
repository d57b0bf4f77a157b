/*
 * Per-frame callback that copies a ValueAnimator's values onto a view. Modes 0 and 1, used for
 * press-down and release, apply the scaleX/scaleY values around the view's centre and the alpha
 * value, each gated by a bit in flags. Any other mode, set by the VToastThumb constructor, rounds
 * the animator's single value and passes it with flags to the thumb's updatePopupPosition.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.view.View;

import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.components.indexbar.VToastThumb;

public final class ScaleAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   public final int mode;
   public final int flags;
   public final View view;

   /**
    * Parameters come in the order flags, then mode; the press code passes its animType as flags.
    */
   public ScaleAlphaUpdateListener(int flags, int mode, View view) {
      this.mode = mode;
      this.flags = flags;
      this.view = view;
   }

   public ScaleAlphaUpdateListener(VToastThumb thumb, int flags) {
      this.mode = 2;
      this.view = thumb;
      this.flags = flags;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      View target = this.view;
      int flags = this.flags;
      int position;
      switch(this.mode) {
      case 0:
         // bit 1 animates scale, bit 2 animates alpha
         if((flags & 1) != 0) {
            // Pivot at the centre (a 101 px width shifts to 50) so the view shrinks toward its
            // middle.
            target.setPivotX((float)(target.getWidth() >> 1));
            target.setPivotY((float)(target.getHeight() >> 1));
            target.setScaleX(((Float)animator.getAnimatedValue("scaleX")).floatValue());
            target.setScaleY(((Float)animator.getAnimatedValue("scaleY")).floatValue());
         }

         if((flags & 2) != 0) {
            VViewUtils.setTransitionAlpha(target, ((Float)animator.getAnimatedValue("alpha")).floatValue());
         }
         break;
      case 1:
         if((flags & 1) != 0) {
            target.setPivotX((float)(target.getWidth() >> 1));
            target.setPivotY((float)(target.getHeight() >> 1));
            target.setScaleX(((Float)animator.getAnimatedValue("scaleX")).floatValue());
            target.setScaleY(((Float)animator.getAnimatedValue("scaleY")).floatValue());
         }

         if((flags & 2) != 0) {
            VViewUtils.setTransitionAlpha(target, ((Float)animator.getAnimatedValue("alpha")).floatValue());
         }
         break;
      default:
         position = Math.round(((Float)animator.getAnimatedValue()).floatValue());
         int ignored = VToastThumb.sDefaultMode;
         ((VToastThumb)target).updatePopupPosition(flags, position);
      }

   }
}
