/*
 * Follows the old view's half of a change animation. The start callback reports the old item's
 * change as starting. At the end, the listener detaches itself and puts the view back at full
 * alpha with no translation, so it is at rest when shown again. It then reports the old half as
 * finished, removes the old holder from changeAnimations and asks the owner whether every
 * animation is done.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Listener of the old view's half of one change animation of the search item animator.
 */
public final class PasswordDao extends AnimatorListenerAdapter {
   public final CompatConstants owner;
   public final ItemAdapter change;
   public final ViewPropertyAnimator animator;
   public final View view;

   public PasswordDao(CompatConstants owner, ItemAdapter change, ViewPropertyAnimator animator, View view) {
      this.owner = owner;
      this.change = change;
      this.animator = animator;
      this.view = view;
   }

   @Override
   public final void onAnimationStart(Animator animation) {
      owner.dispatchChangeStarting(change.oldHolder, true);
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      // Clearing the listener stops it from firing for later animations on the view's shared
      // animator.
      animator.setListener(null);
      view.setAlpha(1.0F);
      view.setTranslationX(0.0F);
      view.setTranslationY(0.0F);
      owner.dispatchChangeFinished(change.oldHolder, true);
      owner.changeAnimations.remove(change.oldHolder);
      owner.dispatchFinishedWhenDone();
   }
}
