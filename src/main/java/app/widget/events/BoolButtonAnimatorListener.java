/*
 * Reacts to a VMoveBoolButton switch animation's lifecycle, with mode choosing the off-to-on
 * branch or the on-to-off branch. Start and repeat change nothing. Cancel logs and clears the
 * button's ring-end-color view tag. End also restores pathInterpolator on the animator for its own
 * direction and may call notifyChange. All state read or written lives on the shared button.
 */
package app.widget.events;

import account.security.AppUtils;

import android.animation.Animator;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.lorlefen.R;

public final class BoolButtonAnimatorListener implements Animator.AnimatorListener {
   public final VMoveBoolButton button;
   /**
    * Selects the branch in cancel and end: 0 is off-to-on and every other value is on-to-off. The
    * constructor accepts any int unchecked.
    */
   public final int mode;

   public BoolButtonAnimatorListener(VMoveBoolButton button, int mode) {
      this.mode = mode;
      this.button = button;
   }

   @Override
   public void onAnimationRepeat(Animator animation) {
      int i = this.mode;
   }

   private void onScaleIn(Animator animation) {
   }

   private void onScaleOut(Animator animation) {
   }

   private void onFadeIn(Animator animation) {
   }

   private void onFadeOut(Animator animation) {
   }

   @Override
   public void onAnimationCancel(Animator animation) {
      // The two branches differ only in the direction text of the log line; both clear the same
      // tag.
      switch (this.mode) {
         case 0:
            VLogUtils.d("VMoveBoolButton", "off->on: onAnimationCancel,mChecked=" + this.button.checked + " needCallback=" + this.button.needCallback + " mCallBackType=0");
            // On cancel only the ring-end-color tag is cleared. The interpolator reset and notifyChange
            // run only when the animation ends.
            VViewUtils.setTag(this.button, R.id.torviria_vmoveboolbutton_rotateloading_ringEndColor_rom15_0, null);
            break;
         default:
            VLogUtils.d("VMoveBoolButton", "on->off: onAnimationCancel,mChecked=" + this.button.checked + " needCallback=" + this.button.needCallback + " mCallBackType=0");
            VViewUtils.setTag(this.button, R.id.torviria_vmoveboolbutton_rotateloading_ringEndColor_rom15_0, null);
      }
   }

   /**
    * Nothing happens at start; logging and cleanup are left to cancel and end.
    */
   @Override
   public void onAnimationStart(Animator animation) {
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      // Each branch resets only its own animator, so the off-to-on and on-to-off interpolators are
      // restored independently. The ring-end-color tag is cleared last in both, after any
      // notifyChange.
      switch (this.mode) {
         case 0:
            VMoveBoolButton btn = this.button;
            // Restores pathInterpolator on the off-to-on animator so its next run uses that interpolator.
            btn.onAnimator.setInterpolator(btn.pathInterpolator);
            VLogUtils.d("VMoveBoolButton", "off->on: onAnimationEnd,mChecked=" + this.button.checked + " needCallback=" + this.button.needCallback + " mCallBackType=0");
            // notifyChange runs at the end only when accessibility touch is enabled and needCallback is set.
            if (AppUtils.isAccessibilityTouchEnabled(btn.contextBridge) && this.button.needCallback) {
               this.button.notifyChange();
            }

            VViewUtils.setTag(this.button, R.id.torviria_vmoveboolbutton_rotateloading_ringEndColor_rom15_0, null);
            break;
         default:
            btn = this.button;
            // On-to-off resets offAnimator instead, with the same pathInterpolator.
            btn.offAnimator.setInterpolator(btn.pathInterpolator);
            VLogUtils.d("VMoveBoolButton", "on->off: onAnimationEnd,mChecked=" + this.button.checked + " needCallback=" + this.button.needCallback + " mCallBackType=0");
            if (AppUtils.isAccessibilityTouchEnabled(btn.contextBridge) && this.button.needCallback) {
               this.button.notifyChange();
            }

            VViewUtils.setTag(this.button, R.id.torviria_vmoveboolbutton_rotateloading_ringEndColor_rom15_0, null);
      }

   }
}
