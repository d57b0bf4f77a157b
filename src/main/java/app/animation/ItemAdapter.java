package app.animation;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One queued change of the search item animator: the old and new holders and the positions
 * between them. A holder is set to null once its half of the change has finished.
 */
public final class ItemAdapter {
   public RecyclerView.ViewHolder oldHolder;
   public RecyclerView.ViewHolder newHolder;
   public final int fromX;
   public final int fromY;
   public final int toX;
   public final int toY;

   public ItemAdapter(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
      this.oldHolder = oldHolder;
      this.newHolder = newHolder;
      this.fromX = fromX;
      this.fromY = fromY;
      this.toX = toX;
      this.toY = toY;
   }
}
