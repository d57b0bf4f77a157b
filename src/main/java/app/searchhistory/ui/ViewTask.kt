/*
 * Runs one deferred operation, chosen by action and applied to target, so a single Runnable type
 * can carry unrelated UI and service updates. Each branch casts target once and acts on it
 * immediately. Action 5 writes passkey counts into the main preferences through
 * AppUtils.putLongPref. Action 1 reads and resets HomeActivity's shared state before starting the
 * cloud switch query.
 */
package app.searchhistory.ui

import account.security.AppUtils
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import com.evmerel.cloud.syncsdk.client.MultiFunctionService
import com.torviria.widget.scrollbar.VFastListView
import com.torviria.widget.searchhistory.VSearchHistoryView
import com.vivo.lorlefen.cloud.CloudSyncManager
import com.vivo.lorlefen.fido.PasskeyService
import com.vivo.lorlefen.ui.detail.DetailAdapter
import com.vivo.lorlefen.ui.guide.GuideActivity
import com.vivo.lorlefen.ui.main.HomeActivity
import com.vivo.lorlefen.ui.passkey.PasskeyAdapter
import com.vivo.lorlefen.ui.pickapp.PickAppActivity
import com.vivo.lorlefen.ui.pickapp.PickAppListener
import com.vivo.lorlefen.widget.ClearEditText
import java.io.Closeable
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Each action code casts target to its own type, so a mismatched target throws ClassCastException.
 * Any code outside 0–12, and 2 (a Carousel update that the constraintlayout in this build lacks),
 * treats target as a ClearEditText.
 */
class ViewTask(val target: Any?, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val vSearchHistoryView = this.target as VSearchHistoryView
                vSearchHistoryView.tagList.clear()
                vSearchHistoryView.isTagsVisible = false
                vSearchHistoryView.mHistoryAdapter.isStartDeleteAllAnim = false
                // The height animates to 0 only after the tags are cleared and hidden and the
                // delete-all animation flag has been reset.
                VSearchHistoryView.animateViewHeight(vSearchHistoryView, 0, true)
            }

            1 -> {
                val reference = HomeActivity.currentActivity
                // The activity is used only if the reference still holds it and it is neither
                // destroyed nor finishing; hasResumed and the cloud query run either way.
                val homeActivity = if (reference != null) reference.get() else null
                if (homeActivity != null && !homeActivity.isDestroyed && !homeActivity.isFinishing) {
                    homeActivity.resetCredentialSelection()
                }
                HomeActivity.hasResumed = false
                CloudSyncManager.getInstance().queryPassKeySwitch(this.target as String?)
            }

            // The cast is nullable, so a null target reaches notifyCallbacks unchanged.
            3 -> MultiFunctionService.notifyCallbacks(this.target as CopyOnWriteArrayList<*>?)
            4 -> {
                val closeable = this.target as Closeable
                try {
                    // IOException and RuntimeException from close are logged at WARNING and
                    // swallowed, so the runnable completes; Errors still propagate.
                    closeable.close()
                } catch (e: IOException) {
                    Logger.getLogger(ViewTask::class.java.name).log(Level.WARNING, "thrown by close()", e)
                } catch (e: RuntimeException) {
                    Logger.getLogger(ViewTask::class.java.name).log(Level.WARNING, "thrown by close()", e)
                }
            }

            5 -> {
                val passkeyService = this.target as PasskeyService
                // The counts are widened to Long and stored under passkey_app_count and
                // passkey_web_count, where AppUtils.getLongPref can read them back.
                AppUtils.putLongPref("passkey_app_count", passkeyService.appCount.toLong())
                AppUtils.putLongPref("passkey_web_count", passkeyService.webCount.toLong())
            }

            6 -> {
                (this.target as DetailAdapter).menuView.setVisibility(View.VISIBLE)
            }

            7 -> {
                (this.target as PasskeyAdapter).headerListener.accept(null)
            }

            8 -> {
                (target as PickAppActivity).indexContainer.bringToFront()
            }

            9 -> {
                (target as PickAppListener).activity.appNestedScrollLayout.visibility =
                    View.VISIBLE
            }

            10 -> (this.target as VFastListView).setSelection(0)
            11 -> {
                val aliasTextView = this.target as TextView
                // Example: an alias that wraps to a lineCount of 2 is start-aligned, while one
                // line, or 0 before layout, is centered.
                if (aliasTextView.lineCount > 1) {
                    aliasTextView.gravity = Gravity.START
                } else {
                    aliasTextView.gravity = Gravity.CENTER
                }
            }

            12 -> {
                val guideActivity = this.target as GuideActivity
                val scroll = guideActivity.scrollView
                // scrollView must be non-null or the !! throws NullPointerException; the bar
                // counts as enabled if the view can scroll in either direction.
                val scrollBarEnabled = scroll!!.canScrollVertically(1) || scroll.canScrollVertically(-1)
                val scroller = scroll.fastScroller
                if (scroller != null) {
                    // mFadeEnabled follows scrollBarEnabled, so fading applies only when there is
                    // something to scroll.
                    scroller.mFadeEnabled = scrollBarEnabled
                    val bar = scroller.fadeOutThumb
                    val fader = scroller.mFader
                    if (!scrollBarEnabled) {
                        fader.fadeOut(bar)
                        // Returning here skips updateVisibility, so a scrollbar that cannot scroll
                        // only fades out.
                        return
                    }
                    scroller.updateVisibility()
                    // After updateVisibility, the thumb fades in only if it is to be shown, and
                    // scheduleHide then queues its later hiding.
                    if (scroller.mScrollbarShow) {
                        fader.fadeIn(bar)
                        scroller.scheduleHide()
                    }
                }
            }

            else -> {
                (this.target as ClearEditText).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
            }
        }
    }
}
