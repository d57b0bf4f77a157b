/*
 * Item touch listener attached to the list. Both callbacks only dereference the handler's
 * pendingListener, so a null one throws. Interception always returns false, so touches still reach
 * the list.
 */
package fastscroll;

import app.dialog.DialogHolder;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class TouchInterceptor extends RecyclerView.SimpleOnItemTouchListener {
    public final DialogHolder handler;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        this.handler.pendingListener.getClass();
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        this.handler.pendingListener.getClass();
    }

    public TouchInterceptor(DialogHolder handler) {
        this.handler = handler;
    }
}
