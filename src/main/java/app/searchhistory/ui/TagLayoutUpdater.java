/*
 * Runs after the tags are laid out to bring VSearchHistoryView's row state in line with its
 * SearchTagLayoutManager and to place the expand and collapse buttons. It first adopts the
 * manager's line count and resizes the tag layout. It then records the index ending the first row
 * and the index of the last shown tag. When expansion is supported, it positions the expand button
 * after the first row's last tag and the collapse button after the last shown tag, then hides
 * both. If animate is set, it finally passes expanded to setExpandState.
 */
package app.searchhistory.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.SearchTagLayoutManager;
import com.torviria.widget.searchhistory.VSearchHistoryView;

/**
 * 标签布局更新器
 * 用于在标签布局完成后更新展开按钮和收起按钮的位置
 */
public final class TagLayoutUpdater implements Runnable {
    public final VSearchHistoryView view;
    /**
     * When true, run ends by calling setExpandState with the expanded value.
     */
    public final boolean animate;
    public final boolean expanded;

    public TagLayoutUpdater(VSearchHistoryView view, boolean animate, boolean expanded) {
        this.view = view;
        this.animate = animate;
        this.expanded = expanded;
    }

    @Override
    public void run() {
        // 更新标签行数
        if (view.tagCount != view.tagLayoutManager.lineCount) {
            view.tagCount = view.tagLayoutManager.lineCount;
            // When collapsed with expansion supported, the layout keeps exactly one row's height
            // without animation. Otherwise the height animates to all rows; for example, 3 rows of
            // 40 px gives 120.
            if (!view.isTagsVisible && view.isSupportExpand) {
                VViewUtils.setHeight(view.tagLayout, view.tagLayoutHeight);
            } else {
                int height = view.tagCount * view.tagLayoutHeight;
                VSearchHistoryView.animateViewHeight(view.tagLayout, height, false);
            }
        }

        // 更新展开起始索引和当前索引
        view.expandStartIndex = view.tagLayoutManager.firstLineEndIndex;
        // When overflowStartIndex is 0, the last child's index is used as the current index
        // instead.
        view.currentIndex = view.tagLayoutManager.overflowStartIndex == 0
                ? view.tagLayoutManager.getChildCount() - 1
                : view.tagLayoutManager.overflowStartIndex;

        if (view.isSupportExpand) {
            VLogUtils.d("VSearchHistoryView", " setExpandButton");
            if (view.mExpandButton != null && view.tagLayoutManager != null && view.mCloseUpButton != null) {
                View expandStartView = view.tagLayoutManager.findViewByPosition(view.expandStartIndex);
                View currentView = view.tagLayoutManager.findViewByPosition(view.currentIndex);
                // If either view is not currently laid out, both buttons keep their previous
                // margins and visibility.
                if (expandStartView != null && currentView != null) {
                    int layoutWidth = view.tagLayoutManager.getWidth();
                    // 设置展开按钮
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.mExpandButton.getLayoutParams();
                    int marginStart = (int) expandStartView.getX();
                    int width = expandStartView.getWidth();
                    // leftX is the trailing edge of the first row's last tag. In RTL with start
                    // alignment it is measured from the right edge instead.
                    int leftX = VDisplayUtils.isRtl(view.mContext) && view.isAlignStart ? layoutWidth - marginStart : marginStart + width;
                    // Example: with width 1000 and a tag at x 600 of width 200, leftX is 800. If
                    // 800 + spacing + padding fits, the button goes at 800 + padding. Otherwise it
                    // starts where that tag starts and isStartFromFirst is set.
                    if (leftX + VSearchHistoryView.TAG_ITEM_SPACING + VSearchHistoryView.HORIZONTAL_PADDING < layoutWidth) {
                        if (VDisplayUtils.isRtl(view.mContext) && view.isAlignStart) {
                            marginStart = layoutWidth - marginStart + VSearchHistoryView.HORIZONTAL_PADDING;
                        } else {
                            marginStart = marginStart + width + VSearchHistoryView.HORIZONTAL_PADDING;
                        }
                        view.isStartFromFirst = false;
                    } else {
                        if (VDisplayUtils.isRtl(view.mContext) && view.isAlignStart) {
                            marginStart = (int) (layoutWidth - expandStartView.getX() - expandStartView.getWidth());
                        }
                        view.isStartFromFirst = true;
                    }

                    params.setMarginStart(marginStart);
                    params.topMargin = view.tagTopMargin;
                    view.mExpandButton.setLayoutParams(params);
                    int currentWidth = currentView.getWidth();
                    int coordinateX = (int) currentView.getX();
                    // rightX is the trailing edge of the last shown tag, computed the same way as
                    // leftX.
                    int rightX = VDisplayUtils.isRtl(view.mContext) && view.isAlignStart ? layoutWidth - coordinateX : coordinateX + currentWidth;
                    // 设置收起按钮
                    int closeUpMarginStart;
                    int topMargin;
                    // When there is no room after the last tag and rows remain below maxLines, the
                    // collapse button opens a new row and isPendingChange asks for the extra row's
                    // height. At maxLines it takes the last tag's place on the final row, and
                    // isCurrentItemHidden is set.
                    if (rightX + VSearchHistoryView.TAG_ITEM_SPACING + VSearchHistoryView.HORIZONTAL_PADDING > layoutWidth) {
                        if (view.tagCount < view.maxLines) {
                            // Example: with tagTopMargin 8, 3 rows and a row height of 40, the
                            // button goes on a new row at 8 + 3 * 40 = 128.
                            topMargin = view.tagTopMargin + view.tagCount * view.tagLayoutHeight;
                            closeUpMarginStart = VSearchHistoryView.HORIZONTAL_PADDING / 2;
                            view.isCurrentItemHidden = false;
                            view.isPendingChange = true;
                        } else {
                            // In this branch, the RTL mirror uses the RecyclerView's measured
                            // width rather than the layout manager's width.
                            if (VDisplayUtils.isRtl() && view.isAlignStart) {
                                coordinateX = view.recyclerView.getMeasuredWidth() - coordinateX - currentWidth;
                            }
                            closeUpMarginStart = coordinateX;
                            // With the same numbers, the final row starts at 8 + 2 * 40 = 88.
                            topMargin = view.tagTopMargin + (view.tagCount - 1) * view.tagLayoutHeight;
                            view.isCurrentItemHidden = true;
                            view.isPendingChange = false;
                        }
                    } else {
                        topMargin = view.tagTopMargin + (view.tagCount - 1) * view.tagLayoutHeight;
                        // The button sits one padding past the last tag's trailing edge, mirrored
                        // from the right edge in RTL with start alignment.
                        closeUpMarginStart = VDisplayUtils.isRtl() && view.isAlignStart ? layoutWidth - coordinateX + VSearchHistoryView.HORIZONTAL_PADDING : coordinateX + currentWidth + VSearchHistoryView.HORIZONTAL_PADDING;
                        view.isCurrentItemHidden = false;
                        view.isPendingChange = false;
                    }

                    params = (FrameLayout.LayoutParams) view.mCloseUpButton.getLayoutParams();
                    params.setMarginStart(closeUpMarginStart);
                    params.topMargin = topMargin;
                    view.mCloseUpButton.setLayoutParams(params);
                    // Both buttons end up hidden whichever placement branch ran.
                    VViewUtils.setVisibility(view.mExpandButton, View.GONE);
                    VViewUtils.setVisibility(view.mCloseUpButton, View.GONE);
                }
            }
            if (animate) {
                VSearchHistoryView.setExpandState(view, view.isTagsVisible, expanded);
            }
        }
    }
}
