/*
 * Gesture callback that runs the view's long-click action on a long press, only if the view is
 * long-clickable. It then sets the owning TouchFeedbackListener's longPressed flag, which stops
 * that listener's ACTION_UP handling from also clicking. Finally it tags the view with a
 * long-click marker.
 */
package app.animation;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

public final class LongPressListener extends GestureDetector.SimpleOnGestureListener {
   public final TouchFeedbackListener owner;
   public final View view;

   public LongPressListener(TouchFeedbackListener owner, View view) {
      super();
      this.owner = owner;
      this.view = view;
   }

   @Override
   public final void onLongPress(MotionEvent event) {
      View target = this.view;
      if(target.isLongClickable()) {
         target.performLongClick();
         this.owner.longPressed = true;
         VViewUtils.setTag(target, R.id.torviria_vsearchhistory_tag_long_click_key, "long_click_tag");
      }
   }
}
