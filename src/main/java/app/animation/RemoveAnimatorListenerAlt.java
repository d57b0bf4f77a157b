/*
 * Tracks a RecyclerView item's removal for the owning animator, with the same steps as
 * RemoveAnimatorListener. Start reports the removal as starting. End reports it finished, restores
 * the view to full alpha and scale, and signals that all animations are done once the owner says
 * nothing is running.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RemoveAnimatorListenerAlt extends AnimatorListenerAdapter {
   public final RecyclerView.ViewHolder holder;
   public final CompatConstants owner;
   public final View view;

   public RemoveAnimatorListenerAlt(CompatConstants owner, RecyclerView.ViewHolder holder, View view) {
      super();
      this.owner = owner;
      this.holder = holder;
      this.view = view;
   }

   /**
    * Only restores the view; the finish and the all-done check come from onAnimationEnd, which
    * Android calls after a cancel as well.
    */
   @Override
   public final void onAnimationCancel(Animator animator) {
      View target = this.view;
      target.setAlpha(1.0F);
      target.setScaleX(1.0F);
      target.setScaleY(1.0F);
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      CompatConstants animatorOwner = this.owner;
      animatorOwner.dispatchRemoveFinished(this.holder);
      View target = this.view;
      target.setAlpha(1.0F);
      target.setScaleX(1.0F);
      target.setScaleY(1.0F);
      if(!animatorOwner.isRunning()) {
         animatorOwner.dispatchAnimationsFinished();
      }

   }

   @Override
   public final void onAnimationStart(Animator animator) {
      super.onAnimationStart(animator);
      this.owner.dispatchRemoveStarting(this.holder);
   }
}
