/*
 * Follows one fade-in of an added item for CompatConstants. The start callback reports the add as
 * starting. If the animation is canceled, the view's alpha is set back to full, so an interrupted
 * fade never leaves the item transparent. At the end, the listener detaches itself, reports the
 * add as finished and removes the holder from the owner's running additions. It then asks the
 * owner whether every animation is done.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener of one add animation of the search item animator.
 */
public final class AccountLog extends AnimatorListenerAdapter {
   public final CompatConstants owner;
   public final RecyclerView.ViewHolder holder;
   public final View view;
   public final ViewPropertyAnimator animator;

   public AccountLog(CompatConstants owner, RecyclerView.ViewHolder holder, View view, ViewPropertyAnimator animator) {
      this.owner = owner;
      this.holder = holder;
      this.view = view;
      this.animator = animator;
   }

   @Override
   public final void onAnimationStart(Animator animation) {
      owner.dispatchAddStarting(holder);
   }

   @Override
   public final void onAnimationCancel(Animator animation) {
      view.setAlpha(1.0F);
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      // The ViewPropertyAnimator belongs to the view and is reused. Clearing the listener stops
      // this listener from firing for a later animation on the same view.
      animator.setListener(null);
      owner.dispatchAddFinished(holder);
      // The holder must be removed before dispatchFinishedWhenDone runs, because isRunning checks
      // pendingAdditions.
      owner.pendingAdditions.remove(holder);
      owner.dispatchFinishedWhenDone();
   }
}
