/*
 * Forwards touch events to a target chosen by type: type 0 passes them to a VDialog's slide
 * handling, and every other type feeds a GestureDetector. The detector only sees events from a
 * RecyclerView; any other view gets false, so the touch is not consumed.
 */
package app.dialog;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DelegatingTouchListener implements View.OnTouchListener {

   public final int type;
   public final Object target;

   public DelegatingTouchListener(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent motionEvent) {

      switch (this.type) {
         case 0:
            return ((VDialog) this.target).handleSlideTouch(motionEvent);

         default:
            GestureDetector gestureDetector = (GestureDetector) target;
            return view instanceof RecyclerView ? gestureDetector.onTouchEvent(motionEvent) : false;
      }
   }
}
