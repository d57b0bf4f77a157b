/*
 * The animate* calls only record each holder in a queued list and set its starting look: added
 * items go invisible, moved and changed items are offset back to their old spot.
 * runPendingAnimations then empties the queues: it starts removals at once, copies moves, changes
 * and additions into batches, and runs each batch's runner now or posts it after the earlier
 * stages. endAnimation and endAnimations jump holders to their final state and report them as
 * finished. isRunning covers every list, so dispatchFinishedWhenDone reports the overall end only
 * after the last holder leaves.
 */
package app.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.control.BackgroundTask;

import java.util.ArrayList;

/**
 * Item animator of the search history list. Removals fade out and shrink (to nothing for tags,
 * to 0.9 for list rows), moves slide back to place, changes cross-fade and additions fade in;
 * moves and changes wait for the removals, and additions for all of them.
 */
public final class CompatConstants extends SimpleItemAnimator {
   /**
    * This value is static and shared by every instance. It is used instead of getMoveDuration when
    * delaying additions.
    */
   public static long moveDuration = 250L;
   public final boolean isTagMode;
   /**
    * The four queued lists fill between frames through the animate* calls and are emptied by
    * runPendingAnimations.
    */
   public final ArrayList<RecyclerView.ViewHolder> queuedRemovals = new ArrayList<>();
   public final ArrayList<RecyclerView.ViewHolder> queuedAdditions = new ArrayList<>();
   public final ArrayList<ChainUtils> queuedMoves = new ArrayList<>();
   public final ArrayList<ItemAdapter> queuedChanges = new ArrayList<>();
   /**
    * These batch lists hold the work handed to the runners. A batch leaves its list once
    * endAnimation has emptied it.
    */
   public final ArrayList<ArrayList<RecyclerView.ViewHolder>> additionLists = new ArrayList<>();
   public final ArrayList<ArrayList<ChainUtils>> movingLists = new ArrayList<>();
   public final ArrayList<ArrayList<ItemAdapter>> pendingChanges = new ArrayList<>();
   /**
    * These four lists hold holders whose animation is running. The listener classes remove holders
    * from them when their animations end.
    */
   public final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
   public final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
   public final ArrayList<RecyclerView.ViewHolder> pendingMoves = new ArrayList<>();
   public final ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

   public CompatConstants(boolean isTagMode) {
      this.isTagMode = isTagMode;
   }

   @Override
   public final void runPendingAnimations() {
      // The flags are taken before the queues are cleared, because they decide the delays below.
      boolean removals = !queuedRemovals.isEmpty();
      boolean moves = !queuedMoves.isEmpty();
      boolean changes = !queuedChanges.isEmpty();
      boolean additions = !queuedAdditions.isEmpty();
      if (!removals && !moves && !changes && !additions) {
         return;
      }
      for (RecyclerView.ViewHolder holder : queuedRemovals) {
         animateRemoveImpl(holder);
      }
      queuedRemovals.clear();
      // The removal stage lasts 0 when nothing is removed, so moves and changes then start at
      // once.
      long removeDuration = removals ? getRemoveDuration() : 0L;
      if (moves) {
         ArrayList<ChainUtils> batch = new ArrayList<>(queuedMoves);
         movingLists.add(batch);
         queuedMoves.clear();
         Runnable mover = new MoveAnimationRunner(this, batch);
         if (removals) {
            // Any view in the batch can serve as the timing source. The moves start once the
            // removal fades are over.
            batch.get(0).holder.itemView.postOnAnimationDelayed(mover, removeDuration);
         } else {
            mover.run();
         }
      }
      if (changes) {
         ArrayList<ItemAdapter> batch = new ArrayList<>(queuedChanges);
         pendingChanges.add(batch);
         queuedChanges.clear();
         Runnable changer = new BackgroundTask(2, batch, this);
         if (removals) {
            batch.get(0).oldHolder.itemView.postOnAnimationDelayed(changer, removeDuration);
         } else {
            changer.run();
         }
      }
      if (additions) {
         ArrayList<RecyclerView.ViewHolder> batch = new ArrayList<>(queuedAdditions);
         additionLists.add(batch);
         queuedAdditions.clear();
         Runnable adder = new AddAnimationRunner(this, batch);
         if (removals || moves || changes) {
            // With removals, moves and changes, and a removal duration of 120, the delay is 120 +
            // max(250, change duration). With only moves it is 0 + 250.
            long delay = removeDuration + Math.max(moves ? moveDuration : 0L, changes ? getChangeDuration() : 0L);
            batch.get(0).itemView.postOnAnimationDelayed(adder, delay);
         } else {
            adder.run();
         }
      }
   }

   private void animateRemoveImpl(RecyclerView.ViewHolder holder) {
      View view = holder.itemView;
      // Tags shrink to nothing, while list rows shrink only to 0.9.
      float scale = isTagMode ? 0.0F : 0.9F;
      // The holder is added before the animation starts, so isRunning reports true for the whole
      // fade.
      removeAnimations.add(holder);
      ViewPropertyAnimator animator = view.animate();
      animator.setDuration(getRemoveDuration()).alpha(0.0F).scaleX(scale).scaleY(scale)
            .setListener(isTagMode ? new RemoveAnimatorListener(this, holder, view)
                  : new RemoveAnimatorListenerAlt(this, holder, view)).start();
   }

   @Override
   public final void onRemoveFinished(RecyclerView.ViewHolder holder) {
      // The listener is detached so a later animation on the same view does not call the removal
      // listener again.
      holder.itemView.animate().setListener(null);
      removeAnimations.remove(holder);
   }

   @Override
   public final boolean animateRemove(RecyclerView.ViewHolder holder) {
      // resetAnimation ends any queued or batched state of this holder first, so the holder never
      // sits in two stages at once.
      resetAnimation(holder);
      queuedRemovals.add(holder);
      return true;
   }

   @Override
   public final boolean animateAdd(RecyclerView.ViewHolder holder) {
      resetAnimation(holder);
      // The item stays invisible until its addition runner fades it in.
      holder.itemView.setAlpha(0.0F);
      queuedAdditions.add(holder);
      return true;
   }

   @Override
   public final boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
      View view = holder.itemView;
      // The current translation is added in, so the slide starts where the view appears. A row
      // mid-slide with translation 30 and a fromX of 100 starts from 130.
      fromX += (int) view.getTranslationX();
      fromY += (int) view.getTranslationY();
      resetAnimation(holder);
      int deltaX = toX - fromX;
      int deltaY = toY - fromY;
      // When there is no distance, the move is reported finished at once. Returning false tells
      // RecyclerView that no pending animation was queued.
      if (deltaX == 0 && deltaY == 0) {
         dispatchMoveFinished(holder);
         return false;
      }
      if (deltaX != 0) {
         // A negative offset draws the view back at its old spot. For example, a move from x 0 to
         // x 200 sets translationX to -200, which the move is then animated back to 0.
         view.setTranslationX(-deltaX);
      }
      if (deltaY != 0) {
         view.setTranslationY(-deltaY);
      }
      queuedMoves.add(new ChainUtils(holder, fromX, fromY, toX, toY));
      return true;
   }

   @Override
   public final boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                      int fromX, int fromY, int toX, int toY) {
      // The same holder on both sides means only the position changed, so this becomes a plain
      // move.
      if (oldHolder == newHolder) {
         return animateMove(oldHolder, fromX, fromY, toX, toY);
      }
      View oldView = oldHolder.itemView;
      // The translation and alpha are saved before resetAnimation, which can zero them. Restoring
      // them afterwards lets the old view continue from where it appeared.
      float translationX = oldView.getTranslationX();
      float translationY = oldView.getTranslationY();
      float alpha = oldView.getAlpha();
      resetAnimation(oldHolder);
      oldView.setTranslationX(translationX);
      oldView.setTranslationY(translationY);
      oldView.setAlpha(alpha);
      if (newHolder != null) {
         resetAnimation(newHolder);
         // The new view starts at the old view's apparent spot and fully transparent. For fromX 0,
         // toX 100 and no old translation, its translationX is -100.
         newHolder.itemView.setTranslationX(-(int) (toX - fromX - translationX));
         newHolder.itemView.setTranslationY(-(int) (toY - fromY - translationY));
         newHolder.itemView.setAlpha(0.0F);
      }
      queuedChanges.add(new ItemAdapter(oldHolder, newHolder, fromX, fromY, toX, toY));
      return true;
   }

   private void resetAnimation(RecyclerView.ViewHolder holder) {
      // Canceling can fire the running listener's cancel and end callbacks before endAnimation
      // clears the lists.
      holder.itemView.animate().cancel();
      endAnimation(holder);
   }

   @Override
   public final void endAnimation(RecyclerView.ViewHolder holder) {
      View view = holder.itemView;
      view.animate().cancel();
      // The loop runs backwards so that removing an entry by index skips none.
      for (int i = queuedMoves.size() - 1; i >= 0; i--) {
         if (queuedMoves.get(i).holder == holder) {
            view.setTranslationX(0.0F);
            view.setTranslationY(0.0F);
            dispatchMoveFinished(holder);
            queuedMoves.remove(i);
         }
      }
      endChanges(queuedChanges, holder);
      if (queuedRemovals.remove(holder)) {
         view.setAlpha(1.0F);
         dispatchRemoveFinished(holder);
      }
      if (queuedAdditions.remove(holder)) {
         view.setAlpha(1.0F);
         dispatchAddFinished(holder);
      }
      // Emptied batches are dropped so that isRunning can turn false.
      for (int i = pendingChanges.size() - 1; i >= 0; i--) {
         ArrayList<ItemAdapter> batch = pendingChanges.get(i);
         endChanges(batch, holder);
         if (batch.isEmpty()) {
            pendingChanges.remove(i);
         }
      }
      for (int i = movingLists.size() - 1; i >= 0; i--) {
         ArrayList<ChainUtils> batch = movingLists.get(i);
         for (int j = batch.size() - 1; j >= 0; j--) {
            if (batch.get(j).holder == holder) {
               view.setTranslationX(0.0F);
               view.setTranslationY(0.0F);
               dispatchMoveFinished(holder);
               batch.remove(j);
            }
         }
         if (batch.isEmpty()) {
            movingLists.remove(i);
         }
      }
      for (int i = additionLists.size() - 1; i >= 0; i--) {
         ArrayList<RecyclerView.ViewHolder> batch = additionLists.get(i);
         if (batch.remove(holder)) {
            view.setAlpha(1.0F);
            dispatchAddFinished(holder);
            if (batch.isEmpty()) {
               additionLists.remove(i);
            }
         }
      }
      // If this holder was the last one in any list, this reports that all animations have
      // finished.
      dispatchFinishedWhenDone();
   }

   private void endChanges(ArrayList<ItemAdapter> changes, RecyclerView.ViewHolder holder) {
      for (int i = changes.size() - 1; i >= 0; i--) {
         ItemAdapter change = changes.get(i);
         // oldSide is passed as the old-item flag. Only the finished half is nulled, and the
         // change leaves the list only when both halves are null.
         boolean oldSide = change.oldHolder == holder;
         if (oldSide || change.newHolder == holder) {
            holder.itemView.setAlpha(1.0F);
            holder.itemView.setTranslationX(0.0F);
            holder.itemView.setTranslationY(0.0F);
            dispatchChangeFinished(holder, oldSide);
            if (oldSide) {
               change.oldHolder = null;
            } else {
               change.newHolder = null;
            }
            if (change.oldHolder == null && change.newHolder == null) {
               changes.remove(i);
            }
         }
      }
   }

   @Override
   public final boolean isRunning() {
      // This is true while any holder is queued, held in a batch or animating.
      return !queuedRemovals.isEmpty() || !queuedAdditions.isEmpty() || !queuedMoves.isEmpty()
            || !queuedChanges.isEmpty() || !removeAnimations.isEmpty() || !pendingAdditions.isEmpty()
            || !pendingMoves.isEmpty() || !changeAnimations.isEmpty() || !additionLists.isEmpty()
            || !movingLists.isEmpty() || !pendingChanges.isEmpty();
   }

   /**
    * Reports the end of all animations once nothing is queued or running.
    */
   public final void dispatchFinishedWhenDone() {
      if (!isRunning()) {
         dispatchAnimationsFinished();
      }
   }

   @Override
   public final void endAnimations() {
      // Copies are iterated because endAnimation removes entries from the very lists being walked.
      for (RecyclerView.ViewHolder holder : new ArrayList<>(queuedRemovals)) {
         endAnimation(holder);
      }
      for (RecyclerView.ViewHolder holder : new ArrayList<>(queuedAdditions)) {
         endAnimation(holder);
      }
      for (ChainUtils move : new ArrayList<>(queuedMoves)) {
         endAnimation(move.holder);
      }
      for (ItemAdapter change : new ArrayList<>(queuedChanges)) {
         // endChange covers both holders of a change, and it skips a half that has already
         // finished.
         endChange(change);
      }
      for (ArrayList<ChainUtils> batch : new ArrayList<>(movingLists)) {
         for (ChainUtils move : new ArrayList<>(batch)) {
            endAnimation(move.holder);
         }
      }
      for (ArrayList<RecyclerView.ViewHolder> batch : new ArrayList<>(additionLists)) {
         for (RecyclerView.ViewHolder holder : new ArrayList<>(batch)) {
            endAnimation(holder);
         }
      }
      for (ArrayList<ItemAdapter> batch : new ArrayList<>(pendingChanges)) {
         for (ItemAdapter change : new ArrayList<>(batch)) {
            endChange(change);
         }
      }
      // Running animations are only canceled here. Their listeners' cancel and end callbacks then
      // detach themselves and remove the holders from these lists.
      cancelAll(removeAnimations);
      cancelAll(pendingMoves);
      cancelAll(pendingAdditions);
      cancelAll(changeAnimations);
      // This is reported unconditionally, even if some listener has already reported it.
      dispatchAnimationsFinished();
   }

   private void endChange(ItemAdapter change) {
      if (change.oldHolder != null) {
         endAnimation(change.oldHolder);
      }
      if (change.newHolder != null) {
         endAnimation(change.newHolder);
      }
   }

   private static void cancelAll(ArrayList<RecyclerView.ViewHolder> holders) {
      for (int i = holders.size() - 1; i >= 0; i--) {
         holders.get(i).itemView.animate().cancel();
      }
   }
}
