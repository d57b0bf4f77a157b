/*
 * Follows one move animation for CompatConstants. deltaX and deltaY record which axes animateMove
 * offset, so a cancel resets only those axes to translation 0, leaving the view at its new place.
 * At the end, the listener detaches itself and reports the move as finished. It then removes the
 * holder from the owner's running moves before asking the owner whether everything is done.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener of one move animation of the search item animator.
 */
public final class ItemViewHolder extends AnimatorListenerAdapter {
   public final CompatConstants owner;
   public final RecyclerView.ViewHolder holder;
   public final int deltaX;
   public final View view;
   public final int deltaY;
   public final ViewPropertyAnimator animator;

   public ItemViewHolder(CompatConstants owner, RecyclerView.ViewHolder holder, int deltaX, View view, int deltaY, ViewPropertyAnimator animator) {
      this.owner = owner;
      this.holder = holder;
      this.deltaX = deltaX;
      this.view = view;
      this.deltaY = deltaY;
      this.animator = animator;
   }

   @Override
   public final void onAnimationStart(Animator animation) {
      owner.dispatchMoveStarting(holder);
   }

   @Override
   public final void onAnimationCancel(Animator animation) {
      // An axis with a zero delta was never offset, so its translation is left as it is.
      if (deltaX != 0) {
         view.setTranslationX(0.0F);
      }
      if (deltaY != 0) {
         view.setTranslationY(0.0F);
      }
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      animator.setListener(null);
      owner.dispatchMoveFinished(holder);
      // The holder must be removed first, because isRunning reads pendingMoves.
      owner.pendingMoves.remove(holder);
      owner.dispatchFinishedWhenDone();
   }
}
