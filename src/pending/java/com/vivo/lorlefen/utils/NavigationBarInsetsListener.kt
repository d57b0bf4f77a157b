/*
 * Styles a window's navigation bar and pads the bottom of a content view whenever window insets
 * are applied. A shared BooleanRef chooses the edge-to-edge path; otherwise the gesture navigation
 * setting decides. The first two cases give an opaque bar with padding equal to the navigation bar
 * inset; gesture navigation gives a transparent bar with no padding. Every path returns the insets
 * unchanged, so views further down still receive them.
 */
package com.vivo.lorlefen.utils

import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowInsets
import com.torviria.core.utils.VResUtils
import com.vivo.lorlefen.App
import com.vivo.lorlefen.R
import kotlin.jvm.internal.Ref

class NavigationBarInsetsListener(
    val edgeToEdgeRef: Ref.BooleanRef,
    val navBarWindow: Window,
    val contentView: View
) :
    View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsets
    ): WindowInsets {
        val window = navBarWindow

        // Example: a 48 px navigation bar inset gives a bottom padding of 48 px behind an opaque
        // background-colored bar.
        if (edgeToEdgeRef.element) {
            window.isNavigationBarContrastEnforced = false
            window.setNavigationBarColor(
                VResUtils.getColor(
                    contentView.context.applicationContext,
                    R.color.os5_bg
                )
            )
            contentView.setPadding(
                0,
                0,
                0,
                insets.getInsets(WindowInsets.Type.navigationBars()).bottom
            )
        } else {
            // A value of 0 means gesture navigation is off; a failed read counts as on
            val isePrior = try {
                val docroot = Settings.Secure.getInt(
                    App.appContext.contentResolver,
                    "navigation_gesture_on",
                    0
                )
                docroot == 0
            } catch (e: Exception) {
                false
            }
            // Without gesture navigation, the result is the same as the edge-to-edge case.
            if (isePrior) {
                window.isNavigationBarContrastEnforced = false
                window.setNavigationBarColor(
                    VResUtils.getColor(
                        contentView.context.applicationContext,
                        R.color.os5_bg
                    )
                )
                contentView.setPadding(
                    0,
                    0,
                    0,
                    insets.getInsets(WindowInsets.Type.navigationBars()).bottom
                )
            } else {
                // With gesture navigation, color 0 makes the bar transparent, and the padding is
                // cleared so content runs to the bottom edge.
                window.isNavigationBarContrastEnforced = false
                window.setNavigationBarColor(0)
                contentView.setPadding(0, 0, 0, 0)
                return insets
            }
        }
        return insets
    }
}
