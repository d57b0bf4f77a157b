/*
 * Routes search box, blur, scroll and index bar callbacks into PickAppActivity, switching it
 * between the full app list and the filtered search list. The activity's searching flag is shared
 * state: index selection sets it, onStart clears it, and onLayout moves the index thumb only while
 * it is false. onBlurChanged records the blur alpha in scrollProgress so that closing search can
 * restore the same blur. Search text goes to the view model, while keyword keeps the last
 * non-empty query.
 */
package com.vivo.lorlefen.ui.pickapp

import android.text.TextUtils
import android.view.View
import app.searchhistory.ui.ViewTask
import app.widget.ui.Refreshable
import app.widget.ui.ScrollListener
import com.torviria.core.utils.VBlurUtils
import com.vivo.lorlefen.utils.PinyinUtils
import com.vivo.lorlefen.utils.supportBlur
import listener.ViewListener
import zalrinix.BlurCallback
import search.ui.SearchTextListener
import java.util.Locale

class PickAppListener(val activity: PickAppActivity) : SearchTextListener,
    BlurCallback, ScrollListener, Refreshable, ViewListener {

    override fun onOpen() {
    }

    override fun onClose() {
    }

    override fun onStart() {
        // Clears the flag so layout passes resume syncing the index thumb to the list.
        activity.searching = false
    }

    override fun onSearchStateChanged(isShow: Boolean) {
        // Opening search: the toolbar is hidden only on blur-capable devices, then the full list,
        // index bar and divider give way to the filter list.
        if (isShow) {
            if (supportBlur) {
                VBlurUtils.setMaterialAlpha(activity.blurLayout, 0F)
                activity.toolbar.visibility = View.INVISIBLE
            }
            activity.appNestedScrollLayout.visibility = View.GONE
            activity.filterNestedScrollLayout.visibility = View.VISIBLE
            activity.indexContainer.visibility = View.INVISIBLE
            activity.setDividerVisible(false)
        } else {
            if (supportBlur) {
                // Restores the blur to the alpha last reported through onBlurChanged.
                VBlurUtils.setMaterialAlpha(activity.blurLayout, activity.scrollProgress)
            }
            activity.toolbar.visibility = View.VISIBLE
            // Posts a ViewTask on the list view, to run after 200 ms.
            activity.appNestedScrollLayout.postDelayed(
                ViewTask(this, 9),
                200
            )
            activity.appNestedScrollLayout.visibility = View.VISIBLE
            activity.filterNestedScrollLayout.visibility = View.GONE
            // Empties the filter list so stale matches are gone the next time search opens.
            activity.filterAdapter.setResult("", emptyList())
            val adapter = activity.appAdapter
            // The index bar is shown only with at least 11 items; a null adapter or fewer items
            // keep it invisible.
            if (adapter != null && adapter.itemCount >= 11) {
                activity.indexContainer.visibility = View.VISIBLE
            } else {
                activity.indexContainer.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 搜索框文本输入回调
     */
    override fun onSearchTextChanged(text: String) {
        val isEmpty = TextUtils.isEmpty(text)
        // Text cleared after a query: forget the keyword, empty the results and return early,
        // leaving the blank view as it is.
        if (isEmpty && !TextUtils.isEmpty(activity.keyword)) {
            activity.keyword = ""
            activity.filterAdapter.setResult("", emptyList())
            return
        }

        // An empty box with no previous keyword skips the search and only hides the blank view
        // below.
        if (!isEmpty) {
            // 更新列表
            activity.keyword = text
            activity.viewModel.search(text)
        }

        if (activity.blankView.isShown) {
            activity.blankView.hideBlank()
        }
    }

    override fun onLayout(v: View?, left: Int, top: Int, right: Int, bottom: Int) {
        val firstPosition =
            activity.appLayoutManager.findFirstVisibleItemPosition()
        val indexVisible =
            activity.indexContainer.visibility == View.VISIBLE
        if (indexVisible &&
            !activity.searching
        ) {
            // Adapter positions run one ahead of appList indexes, so a first visible position of 0
            // gives pos -1 and thumb 0; a firstPosition of -1 gives pos -2 and leaves the thumb
            // unchanged.
            val pos = firstPosition - 1
            if (pos == -1) {
                activity.indexThumb.setActivePosition(0)
            } else if (pos >= 0 && activity.appList.size > pos) {
                val str = activity.appList[pos].pinYin
                if (TextUtils.isEmpty(str)) {
                    activity.indexThumb.setActivePosition(0)
                } else {
                    // Only a leading letter is matched; any other first character selects thumb 0.
                    if (Character.isLetter(str[0])) {
                        val firstLetter: String = str.substring(0, 1)
                        var index = 0
                        // The loop has no break, so the last INDEX_LETTERS entry whose lowercase
                        // form starts with the letter wins; with no match the thumb stays where it
                        // was. E.g. pinYin "ZHANG" picks the entry starting with "z".
                        for (item in PinyinUtils.INDEX_LETTERS) {
                            if (item.lowercase(Locale.getDefault())
                                    .startsWith(firstLetter.lowercase(Locale.getDefault()))
                            ) {
                                activity.indexThumb.setActivePosition(index)
                            }
                            index++
                        }
                    } else {
                        activity.indexThumb.setActivePosition(0)
                    }
                }
            }
        }
    }

    override fun onProgress(y: Float) {
        // A non-zero y sets the divider from its sign alone; at zero the divider shows only if
        // whichever list is visible is scrolled away from its top.
        if (y != 0F) {
            activity.setDividerVisible(y < 0F)
        } else {
            if (activity.appNestedScrollLayout.visibility == View.VISIBLE) {
                val scrollOffset =
                    activity.appRecyclerView.computeVerticalScrollOffset()
                activity.setDividerVisible(scrollOffset > 0)
            } else {
                activity.setDividerVisible(
                    activity.filterRecyclerView.scrollOffsetY > 0
                )
            }
        }
    }

    override fun onReset() {
    }

    override fun refresh() {
        PickAppActivity.updateThumbPosition(activity)
    }

    override fun onSelect(pos: Int) {
        // Marks a user-driven jump so onLayout stops overriding the thumb until onStart clears the
        // flag.
        activity.searching = true
        PickAppActivity.scrollToSection(activity, pos)
    }

    override fun onProgress(progress: Int) {
        // Same as onSelect, for a section position given as progress.
        activity.searching = true
        PickAppActivity.scrollToSection(activity, progress)
    }

    override fun onBlurChanged(blurAlpha: Float) {
        activity.scrollProgress = blurAlpha
    }
}
