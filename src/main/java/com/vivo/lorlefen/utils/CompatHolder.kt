/*
 * Gives one class several unrelated jobs, chosen by which constructor fills `target` and `kind`.
 * It reacts to dialog scroll changes on a DialogController and keeps one lazily built credential
 * handler per TaskStatus. It loads, mutates and loops animated vector drawables, and handles
 * search history taps by updating both the history view and the home activity's saved recent
 * searches. It also acts as a Gson ObjectConstructor for empty EnumSets. Each method casts
 * `target` to the type it needs, so the instance must be built for that role, or the cast throws
 * ClassCastException.
 */
package com.vivo.lorlefen.utils

import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import app.progress.animation.AnimatedVectorDrawableLoader
import app.progress.animation.LoopingAnimationCallback
import app.ui2.VoidCallback
import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import com.torviria.core.utils.VCollectionUtils
import com.torviria.core.utils.VLogUtils
import com.torviria.widget.search.VSearchView
import com.torviria.widget.searchhistory.VSearchHistoryView
import com.vivo.lorlefen.credential.fido.TaskStatus
import com.vivo.lorlefen.ui.main.HomeActivity
import com.vivo.lorlefen.ui.main.HomeActivityCallbacks
import app.dialog.DialogController
import app.dialog.VisibilityListener
import app.searchhistory.ui.SearchHistoryTagBean
import account.security.AppUtils
import app.account.CallbackTask
import cloud.obderia.CloudExport
import cloud.obderia.CloudImport
import cloud.obderia.CredentialBase
import cloud.obderia.LocalExport
import cloud.obderia.LocalExportForShare
import cloud.obderia.ShareExport
import cloud.obderia.ShareImport
import drawable.animation.VectorAnimatorDrawable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet
import java.util.concurrent.ConcurrentHashMap

open class CompatHolder : VisibilityListener, ObjectConstructor<Any> {

    /**
     * The only payload, typed `Any?`; the constructor used decides whether it is a map, a
     * callback, a drawable, a view, a controller, a Type or a String.
     */
    @JvmField var target: Any? = null
    /**
     * Set once by every constructor; `toString` reads it, and value 4 makes the one-argument
     * constructor create the handler map.
     */
    val kind: Int

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Only kind 4 gets a ConcurrentHashMap, which `getExporter` requires; any other kind leaves
     * `target` null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            4 -> target = ConcurrentHashMap<TaskStatus, Any>()
        }
    }

    /**
     * Fixes kind 7 and keeps only the callback; GlobalLayoutHeightListener casts `target` to
     * VoidCallback and calls `onDone()` on it.
     */
    constructor(view: View, callback: VoidCallback) {
        this.kind = 7
        this.target = callback
    }

    /**
     * Kind 1 loads the drawable eagerly, so `target` already holds a mutated
     * AnimatedVectorDrawable when construction ends.
     */
    constructor(context: Context, drawableResId: Int) {
        this.kind = 1
        this.target = loadDrawable(context, drawableResId)
    }

    companion object {
        /**
         * Volatile, so a value written on one thread is seen by reads on other threads.
         */
        @Volatile
        @JvmField
        var sharedInstance: CompatHolder? = null

        @JvmStatic
        fun createCompat(context: Context, drawableResId: Int): CompatHolder? {
            var avdcompat: CompatHolder? = null
            var clzFlag: Boolean
            try {
                // Touching the class makes a missing class fail here
                val temp1 = VectorAnimatorDrawable.flag
                clzFlag = !TextUtils.isEmpty(VectorAnimatorDrawable::class.java.name)
                if (clzFlag) {
                    avdcompat = AnimatedVectorDrawableLoader(context, drawableResId)
                }
            } catch (e3: Exception) {
                VLogUtils.e("VCustomAnimatedVectorDrawableCompat createCustomAnimatable2Compat error:$e3")
                try {
                    // Class.forName throws ClassNotFoundException when the class is absent; the
                    // inner catch then leaves the result null.
                    clzFlag = !TextUtils.isEmpty(Class.forName("android.graphics.drawable.AnimatedVectorDrawable").name)
                    if (clzFlag) {
                        avdcompat = CompatHolder(context, drawableResId)
                    }
                } catch (e2: Exception) {
                    VLogUtils.e("CustomAnimatable2Compat createCustomAnimatable2Compat error:$e2")
                }
            }

            return avdcompat
        }

        @JvmField
        var unsetValue: Int = -1

    }

    /**
     * Empty open hook; subclasses override it.
     */
    open fun onMessage(id: Int, messages: String?) {

    }

    open fun onDrawableChanged(drawable: Drawable?) {

    }

    /**
     * Requires `target` to be a DialogController. A scrollable state hides the title, shows the
     * cover view and makes the content scroll view focusable.
     */
    override fun onVisibilityChanged(scrollable: Boolean) {
        VLogUtils.d(
            "VDialog/VController",
            "topScrollView onScrollableChanged scrollable = $scrollable"
        )
        val controller = target as DialogController

        controller.isTitleHidden = scrollable
        controller.boundsCoverView.visibility = if (scrollable) View.VISIBLE else View.INVISIBLE

        val targetScrollView = controller.contentScrollView
        targetScrollView.isFocusable = controller.isTitleHidden

        val isScrollBottom = controller.isTitleHidden || controller.isMessageHidden
        // Runs only when the derived state differs from the stored `isButtonHidden`, so repeated
        // calls with the same state skip the relayout.
        if (controller.isButtonHidden != isScrollBottom) {
            controller.titleContainer.visibility =
                if (isScrollBottom) View.VISIBLE else View.INVISIBLE
            if (controller.listView != null) {
                if (controller.listAdapter != null) {
                    // Example: contentPadding 40 and cornerRadius 16 give 24. Values of 24 and 32
                    // give -8, which max clamps to 0.
                    val padding = controller.contentPadding - controller.cornerRadius
                    val layoutParams: ViewGroup.LayoutParams =
                        controller.contentContainer.layoutParams
                    layoutParams.height = if (isScrollBottom) controller.contentPadding else
                        Math.max(0, padding)
                    controller.contentContainer.layoutParams = layoutParams
                    controller.roundRectLayout.requestLayout()
                }
            }
            // Stored last, so the next call compares against this state.
            controller.isButtonHidden = isScrollBottom
        }
    }


    /**
     * Needs a kind-4 instance. On a miss it builds a handler, and `putIfAbsent` returns the entry
     * another thread may have stored first, so every caller gets one shared instance per key.
     */
    fun getExporter(key: TaskStatus): CredentialBase {
        val map = target as ConcurrentHashMap<TaskStatus, CredentialBase>
        return map[key] ?: run {
            val value = when (key) {
                TaskStatus.LOCAL_EXPORT -> LocalExport()
                TaskStatus.LOCAL_EXPORT_FOR_EASY_SHARE -> LocalExportForShare()
                TaskStatus.CLOUD_EXPORT -> CloudExport()
                TaskStatus.CLOUD_IMPORT -> CloudImport()
                TaskStatus.EASY_SHARE_EXPORT -> ShareExport()
                TaskStatus.EASY_SHARE_IMPORT -> ShareImport()
            }
            map.putIfAbsent(key, value) ?: value
        }
    }

    /**
     * Mutating gives this drawable its own state, so changes to it do not reach other drawables
     * built from the same resource; the cast throws for any other drawable type.
     */
    open fun getMutatedDrawable(): Drawable {
        return (target as Drawable).mutate() as AnimatedVectorDrawable
    }

    /**
     * The drawable comes from the original context's resources but is resolved against the
     * wrapper's theme, and it is mutated before return.
     */
    open fun loadDrawable(context: Context, drawableResId: Int): Drawable {
        val themedContext = ContextThemeWrapper(context, 0)
        val resources = context.resources
        val drawable = resources.getDrawable(drawableResId, themedContext.theme)
        return (drawable as AnimatedVectorDrawable).mutate() as AnimatedVectorDrawable
    }

    /**
     * Needs `target` to be a VSearchHistoryView; id -1 is ignored. An expand click expands the
     * view only when dark skin is enabled, and returns either way.
     */
    fun onHistoryItemClick(id: Int, isDeleteClick: Boolean, isExpandMoreClick: Boolean) {
        if (id == -1) {
            return
        }
        val searchHistoryView = target as VSearchHistoryView
        // 点击了展开按钮
        if (isExpandMoreClick) {
            if (searchHistoryView.isDarkSkinEnabled) {
                searchHistoryView.setExpanded(true)
            }
            return
        }

        // 获取点击的tag
        val searchHistoryModel = VCollectionUtils.getItem(
            searchHistoryView.tagList, id
        ) as SearchHistoryTagBean?

        // 点击的删除按钮
        if (isDeleteClick) {
            // 删除点击的Tag
            val adapter = searchHistoryView.mHistoryAdapter
            // With at most minCount entries (1 in tag mode, 2 otherwise), hideHistory() runs instead
            // of removing the entry. Otherwise the entry is removed and CallbackTask(this, 9) is
            // posted after 350 ms. There is no return afterwards, so the code below also updates
            // and saves the activity's list.
            if (adapter != null && searchHistoryView.recyclerView != null) {
                // The size is read while the tapped tag is still in `tagList`. Example: in list
                // mode with 3 tags, 3 > 2, so the tag at `id` is removed.
                adapter.notifyItemRemoved(id)
                val size = VCollectionUtils.size(searchHistoryView.tagList)
                val minCount =
                    if (searchHistoryView.isTagMode) 1 else 2
                if (size <= minCount) {
                    searchHistoryView.hideHistory()
                } else {
                    searchHistoryView.tagList.removeAt(id)
                    searchHistoryView.recyclerView.postDelayed(
                        CallbackTask(this, 9),
                        350L
                    )
                }
            }
        }

        val isTagMode = searchHistoryView.isTagMode
        // In list mode, position 0 goes to collapseIfExpanded(), and later positions are shifted down by one.
        if (!isTagMode && id == 0) {
            searchHistoryView.collapseIfExpanded()
        } else {
            val callback: HomeActivityCallbacks? = searchHistoryView.mCallback
            if (callback != null) {
                // 通知监听点击回调
                var backId = id
                if (!isTagMode) {
                    // Example: in list mode, tap id 3 maps to `recentSearches[2]`.
                    backId = id - 1
                }
                val activity: HomeActivity = callback.activity
                if (isDeleteClick) {
                    // The removal is saved before the history view is refreshed. An empty list
                    // hides the view and calls blankView.showBlank().
                    activity.recentSearches.removeAt(backId)
                    val historyItems = activity.recentSearches
                    AppUtils.saveRecentSearches(historyItems)
                    activity.searchHistoryView.setTags(historyItems)
                    if (historyItems.isEmpty()) {
                        activity.searchHistoryView.visibility = View.GONE
                        activity.blankView.showBlank()
                    }
                } else {
                    val topSearchView: VSearchView = activity.topSearchView
                    val historyItems = activity.recentSearches
                    val historyText: CharSequence = historyItems[backId]
                    // useSystemSearch decides which field receives the text.
                    if (topSearchView.useSystemSearch) {
                        topSearchView.systemSearchView.setQuery(historyText)
                    } else {
                        topSearchView.searchEditText.setText(historyText)
                        // Puts the cursor at the end of the inserted text, or at 0 when it is
                        // empty.
                        topSearchView.searchEditText.setSelection(
                            if (TextUtils.isEmpty(historyText)) 0 else historyText.length
                        )
                    }
                    // Sets the selection again on whichever edit field is active, using the length
                    // of the same entry.
                    val currentSearchView: VSearchView = activity.topSearchView
                    (if (currentSearchView.useSystemSearch) VSearchView.findEditText(currentSearchView.systemSearchView) else currentSearchView.searchEditText)
                        .setSelection(historyItems[backId].length)
                    // Hides the history and shows the search results layout.
                    activity.searchHistoryView.visibility = View.GONE
                    activity.searchNestedScrollLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Only an AnimatedVectorDrawable is handled; null or other drawables are just logged. Clearing
     * before registering keeps repeated calls from stacking looping callbacks.
     */
    open fun setAnimationCallback(drawable: Drawable?) {
        VLogUtils.d(
            "CustomAnimatedVectorDrawableCompat",
            "setAnimatedCallBack drawable=$drawable"
        )
        if (drawable is AnimatedVectorDrawable) {
            val animatedVectorDrawable =
                drawable as AnimatedVectorDrawable
            animatedVectorDrawable.start()
            animatedVectorDrawable.clearAnimationCallbacks()
            val mAVDLoopingAnimationCallback = LoopingAnimationCallback()
            if (drawable != null) {
                animatedVectorDrawable.registerAnimationCallback(mAVDLoopingAnimationCallback)
            }
        }
    }

    /**
     * Gson calls this to create an EnumSet before filling it, so `target` must hold a Type such as
     * `EnumSet<TaskStatus>`, which yields `EnumSet.noneOf(TaskStatus::class.java)`.
     */
    override fun construct(): Any {
        val S = target as Type
        if (S !is ParameterizedType) {
            throw JsonIOException("Invalid EnumSet type: $S")
        }
        val elementType = S.actualTypeArguments[0]
        // A wildcard or type-variable argument is not a Class, so it is rejected like a raw
        // EnumSet type.
        if (elementType !is Class<*>) {
            throw JsonIOException("Invalid EnumSet type: $S")
        }
        return EnumSet.noneOf(elementType as Class<Nothing>)
    }

    override fun toString(): String {
        return when (kind) {
            // Example: kind 6 with target "abc" gives "<abc>".
            6 -> "<" + (target as String) + ">"
            else -> super.toString()
        }
    }
}
