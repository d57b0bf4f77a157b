/*
 * Starts a batch of queued RecyclerView additions. Each holder's item view fades in to full
 * opacity over the owner's add duration, with an AccountLog listener attached, and the holder is
 * recorded in the owner's pendingAdditions. After every animator has started, the batch list is
 * emptied and dropped from the owner's additionLists.
 */
package app.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public final class AddAnimationRunner implements Runnable {
   public final ArrayList additions;
   public final CompatConstants owner;

   public AddAnimationRunner(CompatConstants owner, ArrayList additions) {
      this.owner = owner;
      this.additions = additions;
   }

   @Override
   public final void run() {
      Iterator iterator = this.additions.iterator();

      while(iterator.hasNext()) {
         RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder)iterator.next();
         CompatConstants animatorOwner = this.owner;
         View itemView = holder.itemView;
         ViewPropertyAnimator animator = itemView.animate();
         // Recorded before start(), so the holder is already tracked when the listener's callbacks
         // run.
         animatorOwner.pendingAdditions.add(holder);
         animator.alpha(1.0F).setDuration(animatorOwner.getAddDuration()).setListener(new AccountLog(animatorOwner, holder, itemView, animator)).start();
      }

      this.additions.clear();
      CompatConstants animatorOwner = this.owner;
      animatorOwner.additionLists.remove(this.additions);
   }
}
