package app.searchhistory.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.searchhistory.VSearchHistoryView;

/**
 * 搜索历史手势监听器
 * 用于处理搜索历史标签的手势事件
 */
public final class SearchHistoryGestureListener implements GestureDetector.OnGestureListener {
    /**
     * Only single taps are handled. Other gestures return false so other handlers can act on them.
     */
    public final VSearchHistoryView view;

    public SearchHistoryGestureListener(VSearchHistoryView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        VSearchHistoryView view = this.view;
        // A tap that hits no tag child goes to collapseIfExpanded and is consumed. A tap on a tag
        // returns false, so the tag's own click handling proceeds.
        if (view.recyclerView.findChildViewUnder(e.getX(), e.getY()) == null) {
            VLogUtils.d("VSearchHistoryView", "onSingleTapUp");
            view.collapseIfExpanded();
            return true;
        }
        VLogUtils.d("VSearchHistoryView", "onSingleTapUp : childViewUnder not null");
        return false;
    }
}
