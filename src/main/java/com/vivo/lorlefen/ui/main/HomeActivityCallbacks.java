/*
 * Serves as one callback object for the home screen, reacting to search, scroll, blur, refresh,
 * menu and index-letter events by writing into HomeActivity's fields and views. Letter taps
 * (onSelect, onProgress(int)) set pendingFlag before scrolling, which stops onLayout from syncing
 * the thumb's active letter until onStart clears the flag. refresh recomputes scrollOffset and
 * resets collapseThreshold to -1, and a delayed HeaderScrollRunnable then rebuilds the threshold
 * that onProgress(float) uses to place the thumb. Search text changes either start a view model
 * query or restore the history tags.
 */
package com.vivo.lorlefen.ui.main;

import search.ui.SearchTextListener;

import talralin.MenuItem;
import talralin.MenuItemCallback;

import listener.ViewListener;

import android.text.TextUtils;
import android.view.View;

import app.widget.ui.Refreshable;
import app.widget.ui.ScrollListener;

import zalrinix.BlurCallback;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VPixelUtils;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.cloud.E2EECompat;
import com.vivo.lorlefen.cloud.PasswordModule;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.lorlefen.utils.PinyinUtils;

import account.security.AppUtils;
import responsive.ResponsiveState;

import java.util.ArrayList;
import java.util.Locale;

public final class HomeActivityCallbacks implements SearchTextListener, ViewListener, ScrollListener, Refreshable, BlurCallback, MenuItemCallback {
    public final HomeActivity activity;

    @Override
    public void onOpen() {
    }

    @Override
    public void onStart() {
        // Clearing pendingFlag lets onLayout resume matching the thumb's letter to the first
        // visible row.
        activity.pendingFlag = false;
        HomeActivity.updateScrollOffset(activity);
        HomeActivity.updateThumbTranslation(activity);
    }

    @Override
    public void onSearchStateChanged(boolean searchActive) {
        activity.searchActive = searchActive;
        if (searchActive) {
            // Focus and the soft keyboard are requested 100 ms later through SearchFocusRunnable
            // kind 0, not at once.
            activity.topSearchView.postDelayed(new SearchFocusRunnable(this, 0), 100L);
            ArrayList recentSearches = activity.recentSearches;
            // With no recent searches, both the history and nested result views are hidden;
            // otherwise the stored tags are shown and the blank view is hidden.
            if (recentSearches.isEmpty()) {
                activity.searchHistoryView.setVisibility(View.GONE);
                activity.searchNestedScrollLayout.setVisibility(View.GONE);
            } else {
                activity.searchHistoryView.setVisibility(View.VISIBLE);
                activity.searchHistoryView.setTags(recentSearches);
                activity.searchNestedScrollLayout.setVisibility(View.GONE);
                activity.blankView.hideBlank();
            }
        } else {
            activity.searchHistoryView.setVisibility(View.GONE);
            activity.searchNestedScrollLayout.setVisibility(View.GONE);
            activity.blankView.hideBlank();
            // Undoes setExpanded(true) from toggleSearchHistory so the next open starts in the normal
            // state.
            if (activity.searchHistoryView.isExpanded) {
                activity.searchHistoryView.setExpanded(false);
            }
        }
    }

    @Override
    public void onClose() {
        HomeActivity.updateScrollOffset(activity);
        HomeActivity.updateThumbTranslation(activity);
    }

    @Override
    public void onBlurChanged(float alphaMaterial) {
        // Material alpha is left untouched while topSearchView is switched to search.
        if (!activity.topSearchView.switchedToSearch) {
            VBlurUtils.setMaterialAlpha(activity.topSearchBlurLayout, alphaMaterial);
        }
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // Only the menu item with order 0 acts, and the selected credentials are counted with
        // SelectedCredentialPredicate.
        if (item.order == 0) {
            HomeActivity activity = this.activity;
            int selectedCount = (int) activity.credentials.stream().filter(new SelectedCredentialPredicate()).count();
            // With nothing selected, edit mode is left instead of opening a dialog.
            if (selectedCount == 0) {
                activity.setEditMode(false);
            } else {
                boolean enabled = PasswordModule.ready && E2EECompat.getInstance().enabled;
                // With the password module ready and end-to-end encryption enabled, the delete
                // goes through a cloud switch query whose HomeUiConsumer is kept in pendingTask;
                // otherwise the dialog titled from the count opens directly.
                if (enabled) {
                    activity.pendingTask = new HomeUiConsumer(activity, selectedCount);
                    CloudSyncManager.getInstance().queryCloudSwitchStatus(activity.pendingTask);
                } else {
                    String titleText = activity.getDeleteTitle(selectedCount);
                    activity.showDeleteDialog(titleText);
                }
            }
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onLayout(View view, int left, int top, int right, int bottom) {
        HomeActivity activity = this.activity;
        int position = activity.layoutManager.findFirstVisibleItemPosition();

        // The thumb follows scrolling only while the index is shown and no letter-driven scroll is
        // pending.
        if (activity.indexLayout.getVisibility() == View.VISIBLE && !activity.pendingFlag) {
            // Adapter positions are one ahead of credentials, so position 0 selects slot 0 and
            // position 3 reads credentials[2].
            if (position - 1 == -1) {
                activity.toastThumb.setActivePosition(0);
            } else if (position - 1 >= 0 && activity.credentials.size() > (position - 1)) {
                String pinyin = activity.credentials.get(position - 1).getPinYin();
                if (TextUtils.isEmpty(pinyin)) {
                    activity.toastThumb.setActivePosition(0);
                } else if (Character.isLetter(pinyin.charAt(0))) {
                    String firstChar = pinyin.substring(0, 1);
                    int mAutoScrollIndex = 0;
                    // Each INDEX_LETTERS entry whose lowercase form starts with the pinyin's first
                    // letter sets its index, so with several matches the last one stays active; an
                    // empty or non-letter pinyin selects slot 0.
                    for (String character : PinyinUtils.INDEX_LETTERS) {
                        int i = mAutoScrollIndex++;
                        if (character.toLowerCase(Locale.getDefault()).startsWith(firstChar.toLowerCase(Locale.getDefault()))) {
                            activity.toastThumb.setActivePosition(i);
                        }
                    }
                } else {
                    activity.toastThumb.setActivePosition(0);
                }
            }
        }
    }

    @Override
    public void onProgress(float progress) {
        // A nonzero progress shows the divider only when it is negative; at zero, the list's own
        // scroll offset decides.
        if (progress != 0) {
            activity.toolbar.setTitleDividerVisibility(progress < 0 ? true : false);
        } else {
            activity.toolbar.setTitleDividerVisibility(activity.recyclerView.computeVerticalScrollOffset() > 0 ? true : false);
        }

        // Below the threshold, the thumb is pushed down by the remaining distance plus progress:
        // threshold 150, scrollDistance 50 and progress 10 give 110. At or past the threshold it
        // sits at 0.
        if (activity.scrollDistance < activity.collapseThreshold) {
            activity.toastThumb.setTranslationY(activity.collapseThreshold - activity.scrollDistance + progress);
        } else {
            activity.toastThumb.setTranslationY(0.0f);
        }
    }

    @Override
    public void refresh() {
        HomeActivity activity = this.activity;
        ResponsiveState mResState = activity.recyclerView.styleDelegate.gridState.gridState;
        // Without a responsive grid state there is nothing to measure, and non-card styles skip
        // the work entirely.
        if (mResState == null) {
            return;
        }
        if (TorviRiaCompatKt.isCardStyle()) {
            // Available height is state height minus toolbar, compared with 486 dp. Crossing that
            // boundary flips simpleMode, relayouts the index and resets scrollOffset to -1.
            int navigationHeight = mResState.height - activity.toolbar.getHeight();
            if (navigationHeight > VPixelUtils.dp2Px(486.0F)) {
                if (activity.toastThumb.simpleMode) {
                    activity.toastThumb.simpleMode = false;
                    activity.indexLayout.requestLayout();
                    // Setting -1 makes the next refresh in the same mode see a changed offset and
                    // recompute it.
                    activity.scrollOffset = -1.0F;
                } else {
                    // Offset is toolbar height plus half the thumb's spare height. Toolbar 100,
                    // thumb 300 and content height 200 give 150.
                    float tempScrollOffset = activity.toolbar.getHeight()
                            + (activity.toastThumb.getHeight() - activity.toastThumb.calculateContentHeight()) / 2.0F;
                    if (tempScrollOffset != activity.scrollOffset) {
                        activity.scrollOffset = tempScrollOffset;
                        // Resetting the threshold lets HeaderScrollRunnable kind 0 rebuild it 200
                        // ms later from the new offset, the toolbar height and the first item
                        // height.
                        activity.collapseThreshold = -1.0F;
                        if (-1.0F == -1.0F) {
                            activity.toastThumb.postDelayed(new HeaderScrollRunnable(activity, 0), 200L);
                        }
                    }
                }
            } else {
                if (!activity.toastThumb.simpleMode) {
                    activity.toastThumb.simpleMode = true;
                    activity.indexLayout.requestLayout();
                    activity.scrollOffset = -1.0F;
                } else {
                    float tempScrollOffset = activity.toolbar.getHeight()
                            + (activity.toastThumb.getHeight() - activity.toastThumb.calculateContentHeight()) / 2.0F;
                    if (tempScrollOffset != activity.scrollOffset) {
                        activity.scrollOffset = tempScrollOffset;
                        activity.collapseThreshold = -1.0F;
                        if (-1.0F == -1.0F) {
                            activity.toastThumb.postDelayed(new HeaderScrollRunnable(activity, 0), 200L);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onProgress(int index) {
        // pendingFlag keeps onLayout from overriding the chosen letter while scrollToLetter moves
        // the list.
        activity.pendingFlag = true;
        HomeActivity.scrollToLetter(activity, index);
    }


    public void toggleSearchHistory() {
        // In the isExpanded state, this clears the history view, the saved and in-memory recent
        // searches, and hides it. Otherwise it calls setExpanded(true).
        if (activity.searchHistoryView.isExpanded) {
            activity.searchHistoryView.hideHistory();
            AppUtils.saveRecentSearches(null);
            activity.recentSearches.clear();
            activity.searchHistoryView.setVisibility(View.GONE);
            // Clearing the whole history leaves nothing to show, so the blank view takes its
            // place.
            activity.blankView.showBlank();
        } else {
            activity.searchHistoryView.setExpanded(true);
        }
    }

    @Override
    public void onSelect(int letter) {
        activity.pendingFlag = true;
        HomeActivity.scrollToLetter(activity, letter);
    }

    /**
     * 当搜索文本变化时被调用。
     *
     * @param text 当前的搜索文本
     */

    @Override
    public void onSearchTextChanged(String text) {
        // A non-empty query is stored and sent to the view model for searching.
        if (!TextUtils.isEmpty(text)) {
            activity.searchQuery = text;
            if (text != null) {
                activity.viewModel.search(text);
            }
        } else if (!TextUtils.isEmpty(activity.searchQuery)) {
            activity.searchQuery = "";
            activity.searchResults.clear();
            activity.searchAdapter.notifyDataSetChanged();
            // SearchFocusRunnable kind 1 is posted, so it hides the nested result layout after
            // this call has cleared the results.
            activity.searchNestedScrollLayout.post(new SearchFocusRunnable(this, 1));
            ArrayList recentSearches = activity.recentSearches;
            // History tags reappear only when recent searches exist.
            if (!recentSearches.isEmpty()) {
                activity.searchHistoryView.setTags(recentSearches);
                activity.searchHistoryView.setVisibility(View.VISIBLE);
            }

            if (activity.blankView.isShown()) {
                activity.blankView.hideBlank();
            }
        }
    }

    public HomeActivityCallbacks(HomeActivity mActivity) {
        this.activity = mActivity;
    }
}
