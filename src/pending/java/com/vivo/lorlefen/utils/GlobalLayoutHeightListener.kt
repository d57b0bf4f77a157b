/*
 * Waits for the first global layout of a view, records its height in a shared IntRef, then acts on
 * `targetViews` according to `tag`. The listener removes itself before doing anything else, so it
 * runs once per registration.
 */
package com.vivo.lorlefen.utils

import android.view.View
import android.view.ViewTreeObserver
import app.ui2.VoidCallback
import com.torviria.widget.toolbar.VToolbar
import kotlin.jvm.internal.Ref

class GlobalLayoutHeightListener(
    val targetView: View,
    val heightRef: Ref.IntRef,
    val targetViews: Array<out Any>,
    val tag: Int
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {

        // Tag 0 uses the plain view height and needs `targetViews` to hold CompatHolders whose
        // targets are VoidCallbacks, each called once. Any other tag uses a VToolbar's own
        // measured height when it can and needs Views.
        when (tag) {
            0 -> {
                val viewTreeObserver = targetView.viewTreeObserver
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val measuredHeight = targetView.height
                heightRef.element = measuredHeight

                (targetViews as Array<CompatHolder>).forEach {
                    (it.target as VoidCallback).onDone()
                }

            }

            else -> {
                val viewTreeObserver = targetView.viewTreeObserver
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val toolbarHeight = when (targetView) {
                    is VToolbar -> targetView.vToolbarMeasureHeight
                    else -> targetView.height
                }
                heightRef.element = toolbarHeight

                // Gets the same ref just filled, so it sees the new height.
                shiftViewsPadding(targetViews as Array<View>, heightRef)
            }
        }
    }
}
