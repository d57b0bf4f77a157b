package app.animation;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One queued move of the search item animator: the holder and its old and new positions.
 */
public final class ChainUtils {
   public final RecyclerView.ViewHolder holder;
   public final int fromX;
   public final int fromY;
   public final int toX;
   public final int toY;

   public ChainUtils(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
      this.holder = holder;
      this.fromX = fromX;
      this.fromY = fromY;
      this.toX = toX;
      this.toY = toY;
   }
}
