/*
 * Animator listener whose only effect comes at the end: when hideOnEnd is true the target view is
 * set to GONE, whatever the animationType. The start, repeat and cancel callbacks read the type
 * but change nothing.
 */
package app.animation;

import android.animation.Animator;
import android.view.View;

import com.torviria.core.utils.VViewUtils;

public final class VisibilityAnimatorListener implements Animator.AnimatorListener {
   public final int animationType;
   public final boolean hideOnEnd;
   public final View target;

   public VisibilityAnimatorListener(View target, int animationType, boolean hideOnEnd) {
      this.animationType = animationType;
      this.hideOnEnd = hideOnEnd;
      this.target = target;
   }

   private final void onCancelCompat(Animator animator) {
   }

   private final void onCompleteCompat(Animator animator) {
   }

   private final void onEndCompat(Animator animator) {
   }

   private final void onRepeatCompat(Animator animator) {
   }

   private final void onStartCompat(Animator animator) {
   }

   private final void onUpdateCompat(Animator animator) {
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
      int type = this.animationType;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      // Both branches do the same thing, so the type never changes the outcome. Android calls
      // onAnimationEnd after a cancel too, so a cancelled fade still hides the view.
      switch(this.animationType) {
      case 0:
         if(this.hideOnEnd) {
            VViewUtils.setVisibility(this.target, View.GONE);
         }
         return;
      default:
         if(this.hideOnEnd) {
            VViewUtils.setVisibility(this.target, View.GONE);
         }
         return;
      }
   }

   @Override
   public final void onAnimationRepeat(Animator animator) {
      int type = this.animationType;
   }

   @Override
   public final void onAnimationStart(Animator animator) {
      int type = this.animationType;
   }
}
