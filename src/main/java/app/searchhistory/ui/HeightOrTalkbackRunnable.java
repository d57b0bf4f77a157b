/*
 * Runnable that, depending on mode, either resizes a search-history view's tag layout or moves
 * accessibility focus inside an edit toolbar. Mode 0 casts the target to VSearchHistoryView and
 * sets the tag layout height from its row count. Any other mode casts the target to VEditLayout,
 * picks the first element with readable content and announces it with a hover-enter event. The
 * flag means "expanded" in mode 0 and chooses the candidate order in the other mode.
 */
package app.searchhistory.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.searchhistory.VSearchHistoryView;
import com.torviria.widget.toolbar.VEditLayout;

public final class HeightOrTalkbackRunnable implements Runnable {
    public final int mode;
    public final ViewGroup target;
    public final boolean flag;

    public HeightOrTalkbackRunnable(ViewGroup target, boolean flag, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                VSearchHistoryView view = (VSearchHistoryView) target;
                ViewGroup.LayoutParams params = view.tagLayout.getLayoutParams();
                if (flag) {
                    // When expanded, the height covers every row, plus one more row if
                    // isPendingChange is set. For example, 3 rows of 40 px with a pending change
                    // gives 4 * 40 = 160.
                    int count = view.isPendingChange ? view.tagCount + 1 : view.tagCount;
                    params.height = count * view.tagLayoutHeight;
                } else {
                    // When collapsed, the layout is held to a single row's height.
                    params.height = view.tagLayoutHeight;
                }
                // Passing the params back through setLayoutParams is what makes the layout apply
                // the new height.
                view.tagLayout.setLayoutParams(params);
                break;
            }
            default: {
                VEditLayout editLayout = (VEditLayout) target;
                // 选出第一个有可朗读内容的元素作为无障碍焦点
                View focusView;
                // With the flag set, the centre title is tried first, then the left button, then
                // the right. Without it, the left button comes first, then the title, then the
                // right.
                if (flag) {
                    if (!VViewUtils.isVisibility(editLayout.mCenterTitle)
                            || VStringUtils.isEmpty("" + editLayout.mCenterTitle.getText())) {
                        if (VViewUtils.isVisibility(editLayout.mLeftButton)
                                && !VStringUtils.isEmpty("" + VViewUtils.getTalkbackContentDes(editLayout.mLeftButton))) {
                            focusView = editLayout.mLeftButton;
                        } else if (VViewUtils.isVisibility(editLayout.mRightButton)
                                && !VStringUtils.isEmpty("" + VViewUtils.getTalkbackContentDes(editLayout.mRightButton))) {
                            focusView = editLayout.mRightButton;
                        } else {
                            focusView = null;
                        }
                    } else {
                        focusView = editLayout;
                    }
                } else if (VViewUtils.isVisibility(editLayout.mLeftButton)
                        && !VStringUtils.isEmpty("" + VViewUtils.getTalkbackContentDes(editLayout.mLeftButton))) {
                    focusView = editLayout.mLeftButton;
                } else if (!VViewUtils.isVisibility(editLayout.mCenterTitle)
                        || VStringUtils.isEmpty("" + editLayout.mCenterTitle.getText())) {
                    if (VViewUtils.isVisibility(editLayout.mRightButton)
                            && !VStringUtils.isEmpty("" + VViewUtils.getTalkbackContentDes(editLayout.mRightButton))) {
                        focusView = editLayout.mRightButton;
                    } else {
                        focusView = null;
                    }
                } else {
                    focusView = editLayout;
                }
                if (focusView != null) {
                    // refreshTalkback gets true only when the flag is set and the layout itself
                    // was chosen as the focus view.
                    editLayout.refreshTalkback(flag && focusView == editLayout);
                    // TYPE_VIEW_HOVER_ENTER is sent only when some
                    // candidate has readable content.
                    focusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
                break;
            }
        }
    }
}
