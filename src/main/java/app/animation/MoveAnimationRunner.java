/*
 * Starts a batch of queued RecyclerView moves. For each ChainUtils record, the item view's
 * translation is animated back to zero on every axis whose position changed, using the shared
 * moveDuration and a standard ease curve, with an ItemViewHolder listener attached. Each holder
 * joins the owner's pendingMoves before its animator starts. The batch list is then cleared and
 * removed from movingLists.
 */
package app.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public final class MoveAnimationRunner implements Runnable {
   public final ArrayList moves;
   public final CompatConstants owner;

   public MoveAnimationRunner(CompatConstants owner, ArrayList moves) {
      this.owner = owner;
      this.moves = moves;
   }

   @Override
   public final void run() {
      Iterator iterator = this.moves.iterator();

      while(iterator.hasNext()) {
         ChainUtils move = (ChainUtils)iterator.next();
         RecyclerView.ViewHolder holder = move.holder;
         CompatConstants animatorOwner = this.owner;
         View itemView = holder.itemView;
         // Deltas are end minus start: a move from (0,40) to (0,100) gives deltaX 0 and deltaY 60,
         // so only translationY is animated and both deltas reach the listener.
         int deltaX = move.toX - move.fromX;
         int deltaY = move.toY - move.fromY;
         if(deltaX != 0) {
            itemView.animate().translationX(0.0F);
         }

         if(deltaY != 0) {
            itemView.animate().translationY(0.0F);
         }

         ViewPropertyAnimator animator = itemView.animate();
         animatorOwner.pendingMoves.add(holder);
         animator.setInterpolator(new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F));
         animator.setDuration(CompatConstants.moveDuration).setListener(new ItemViewHolder(animatorOwner, holder, deltaX, itemView, deltaY, animator)).start();
      }

      this.moves.clear();
      this.owner.movingLists.remove(this.moves);
   }
}
