/*
 * Keeps the vertical scroll bar hidden once a touch starts and shows it after the finger moves
 * more than 50 pixels vertically.
 */
package popup.list.adapter;

import android.view.MotionEvent;
import android.view.View;

public final class ScrollBarTouchListener implements View.OnTouchListener {
    public int startY;

    // item被点击时的滚动条拖动处理
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startY = (int) event.getY();
            view.setVerticalScrollBarEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int currentY = (int) event.getY();
            // For example, after a touch down at y=100, a move to 151 enables the bar but a move
            // to 150 does not.
            if (Math.abs(currentY - startY) > 50) {
                view.setVerticalScrollBarEnabled(true);
            }
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
