package search.ui

import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.torviria.widget.search.VSearchView
import com.vivo.lorlefen.widget.ClearEditText

// Mode 0 drives a VSearchView; any other mode toggles the clear icon of a ClearEditText.
class ViewTextWatcher(val mode: Int, val view: View) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable) {
        when (mode) {
            0 -> {
                val vSearchView = view as VSearchView
                // While pendingFocus is set, the change is ignored: no visibility update and no
                // listener call.
                if (vSearchView.pendingFocus) return
                // Only zero-length text counts as empty, so whitespace still shows clearImage.
                val isEmpty = s.toString() == ""
                // Set when the empty-text path is handed to runSwitchAnimator; the listener is then not notified
                var skipNotify = false
                if (isEmpty) {
                    // 8 is View.GONE and 0 is View.VISIBLE. Visibility is assigned only when it
                    // would change.
                    if (vSearchView.clearImage.visibility != 8) {
                        vSearchView.clearImage.visibility = 8
                    }
                } else {
                    if (vSearchView.clearImage.visibility == 8) {
                        vSearchView.clearImage.visibility = 0
                    }
                }
                val text = s.toString()
                if (vSearchView.searchListView != null) {
                    if (text == "" && !vSearchView.useDrawableBackground) {
                        if (vSearchView.searchBackgroundView != null) {
                            skipNotify = true
                            vSearchView.runSwitchAnimator(text, true)
                        } else {
                            // backgroundAlpha goes into the alpha byte over black. For example, 0x80 gives
                            // 0x80000000.
                            vSearchView.searchListView.setBackgroundColor(vSearchView.backgroundAlpha shl 24)
                        }
                    } else {
                        if (vSearchView.animateSwitch) {
                            val animator = vSearchView.switchInAnimator
                            if (animator != null && animator.isRunning) {
                                // A running switchInAnimator is ended, jumping to its final values, before
                                // runSwitchAnimator or the background below.
                                vSearchView.switchInAnimator.end()
                            }
                        }
                        if (vSearchView.searchBackgroundView != null) {
                            if (vSearchView.searchListView.visibility != 0) {
                                // runSwitchAnimator runs only while searchListView is not visible, so repeated
                                // edits do not re-run it.
                                vSearchView.runSwitchAnimator(text, false)
                            }
                        } else {
                            val targetView = vSearchView.searchListView
                            if (targetView != null) {
                                val drawable = vSearchView.searchResultBackground
                                // A ColorDrawable is applied as a plain colour; any other
                                // drawable, null included, replaces the background.
                                if (drawable is ColorDrawable) {
                                    targetView.setBackgroundColor(drawable.color)
                                } else {
                                    targetView.background = drawable
                                }
                            }
                        }
                    }
                }
                val listener = vSearchView.searchStateHelper
                if (listener != null && !skipNotify) {
                    listener.onSearchTextChanged(s.toString())
                }
            }

            else -> {
                val clearEditText = view as ClearEditText
                // This reads the field's own text, not s. Null or empty text removes all compound
                // drawables.
                if (TextUtils.isEmpty(clearEditText.text)) {
                    clearEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else {
                    clearEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, clearEditText.clearDrawable, null)
                }
            }
        }
    }

    private fun handleTextEdit(text: CharSequence, start: Int, before: Int, count: Int) {

    }

    private fun handleTextEditAlt(text: CharSequence, start: Int, before: Int, count: Int) {

    }
}
