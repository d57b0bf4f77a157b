/*
 * Provides card-style layout, system-bar and blur-on-scroll helpers for views, all keyed on
 * whether the ROM version is at least 15. isOs5Style feeds isCardStyle and supportBlur.
 * applyCardStyle500 applies nothing when card style is off. The card path goes from applyCardStyle
 * or its wrappers into applyCardStyle500, which resolves flag bits against its arguments, sets
 * margins, padding and minimum height through setLayoutMargins, then builds a selector background
 * and rounded corners. Layout helpers wait for a view's first positive height with a one-shot
 * global layout listener, and bindScrollViews starts blur views transparent before attaching an
 * over-scroll listener.
 */
@file:JvmName("TorviRiaCompatKt")

package com.vivo.lorlefen.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.torviria.core.utils.G2CornerUtil
import com.torviria.core.utils.VBlurUtils
import com.torviria.core.utils.VGlobalThemeUtils
import com.torviria.core.utils.VLogUtils
import com.torviria.core.utils.VPixelUtils
import com.torviria.core.utils.VResUtils
import com.torviria.core.utils.VRoundedCornerDrawable
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.scrollbar.VFastListView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.lorlefen.App
import com.vivo.lorlefen.R
import com.vivo.lorlefen.ui.arch.BaseActivity
import com.vivo.lorlefen.ui.main.HomeActivityCallbacks
import com.vivo.lorlefen.ui.pickapp.PickAppListener
import com.vivo.sybenix.nestedScroll.NestedScrollLayout
import selector.ColorStateListener
import selector.ListSelectorDrawable
import app.ui2.VoidCallback
import listener.ViewListener
import zalrinix.BlurConfig
import zalrinix.TopBlurHelper
import vivo.util.VLog

/**
 * The ROM version is read once, on first access, and versions at or above 15.0 count as the newer
 * style.
 */
val isOs5Style by lazy {
    CommonUtil.getRomVersion() >= 15.0f
}

/**
 * Evaluated once, eagerly, when this file's properties are first initialized, so App.getAppContext()
 * must already be usable then.
 */
@JvmField
var supportBlur: Boolean = isOs5Style && VBlurUtils.isSystemSupportBlur(App.getAppContext())

/**
 * Mirrors isOs5Style and is lazy, so both are computed once and never change for the life of the
 * process.
 */
val isCardStyle by lazy {
    isOs5Style
}

/**
 * Recomputed on each read: 60dp on tablets, 48dp on other devices, and 0 when card style is off,
 * so callers can add it without checking the style.
 */
val topBarHeight: Int
    get() =
        if (isCardStyle) {
            if (CommonUtil.isTabletDevice()) {
                VPixelUtils.dp2Px(60f)
            } else {
                VPixelUtils.dp2Px(48f)
            }
        } else {
            0
        }

/**
 * Same pattern as topBarHeight: 24dp on tablets, 8dp on phones, 0 outside card style.
 */
val cardTopSpacing: Int
    get() =
        if (isCardStyle) {
            if (CommonUtil.isTabletDevice()) {
                VPixelUtils.dp2Px(24f)
            } else {
                VPixelUtils.dp2Px(8f)
            }
        } else {
            0
        }

/**
 * Pads the view's bottom by the navigation-bar inset only when a foldable reports its taskbar as
 * shown for other apps. Below API 35 no listener is attached at all.
 */
fun setTaskBarInsetListener(baseActivity: BaseActivity<*>, view: View) {
    val window = baseActivity.window
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        var isShowTaskBar = false
        if (CommonUtil.isFoldableDevice()) {
            val context = view.context.applicationContext
            var showTaskBar = false
            // The setting is read once here, not on each inset pass, so a later change to it is
            // not seen until this function runs again.
            try {
                val prefTaskBarShowValue =
                    Settings.System.getInt(
                        context.contentResolver,
                        "pref_task_bar_show_for_others"
                    )
                if (prefTaskBarShowValue == 1) {
                    showTaskBar = true
                }
            } catch (e: Settings.SettingNotFoundException) {
                VLog.e("TorviRiaCompatKt", "getLauncherTaskBarVisible SettingNotFoundException:  ${e.message}")
            }
            isShowTaskBar = showTaskBar
        }
        // Every inset pass overwrites all four padding sides, replacing any padding set earlier on
        // this view. The insets are returned unconsumed, so children still receive them.
        view.setOnApplyWindowInsetsListener { v, windowInsets ->
            val navigationInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars())
            if (isShowTaskBar) {
                v.setPadding(0, 0, 0, navigationInsets.bottom)
            } else {
                v.setPadding(0, 0, 0, 0)
            }
            windowInsets
        }
    }
}

/**
 * Lays content out behind a transparent status bar, picks icon contrast from night mode, and in
 * card style paints the decor view with the os5 background.
 */
fun Window.setStatusBarStyle() {
    // Above API 34 the layout also extends under the navigation bar and asks for dark
    // navigation-bar icons; older versions only extend under the status bar.
    val systemUiFlag =
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        } else {
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
    decorView?.systemUiVisibility = systemUiFlag
    statusBarColor = Color.TRANSPARENT

    val isNightMode = VThemeIconUtils.isNightMode(context)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Night mode gets light status-bar icons, day mode dark ones.
        val lightBars = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        insetsController?.setSystemBarsAppearance(if (isNightMode) 0 else lightBars, lightBars)
    } else {
        // Before API 30 the light-status-bar bit is toggled on the flags written just above, so
        // the layout bits stay intact.
        val sysFlag = decorView.systemUiVisibility
        decorView.systemUiVisibility =
            if (isNightMode) {
                sysFlag and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                sysFlag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
    }
    if (isCardStyle) {
        decorView.setBackgroundResource(R.color.os5_bg)
    }
}

/**
 * Maps the system corner level to a radius in dp; level 2, for example, gives dp2Px(16.8f). A ROM
 * below 13, a failing lookup or a level outside 0..3 all fall back to level 1, which is 12dp.
 */
fun getSystemFilletRadius(): Int {
    val filletRadiusArr = floatArrayOf(3.6003602f, 12f, 16.8f, 23.52f)
    if (CommonUtil.getRomVersion() < 13f) {
        return VPixelUtils.dp2Px(filletRadiusArr[1])
    }
    val index = try {
        VThemeIconUtils.getSystemFilletLevel()
    } catch (ignore: Exception) {
        return VPixelUtils.dp2Px(filletRadiusArr[1])
    }
    return if (index in 0..3) {
        VPixelUtils.dp2Px(filletRadiusArr[index])
    } else {
        VPixelUtils.dp2Px(filletRadiusArr[1])
    }
}

/**
 * Builds the call so the top flag controls both the top padding and both top corners, and the
 * bottom flag controls the bottom padding and both bottom corners.
 */
fun View.applyCardStyle(
    withTopPadding: Boolean,
    withBottomPadding: Boolean,
    lineCount: Int,
    isClickable: Boolean
) {
    // The paddings passed here can still be replaced by the default vertical padding when the
    // matching flag bits are set, as applyCardStyle500 checks them.
    applyCardStyle500(
        if (withTopPadding) {
            context.resources.getDimensionPixelOffset(R.dimen.card_style_padding_vertical)
        } else {
            0
        },
        if (withBottomPadding) {
            context.resources.getDimensionPixelOffset(R.dimen.card_style_padding_vertical)
        } else {
            0
        },
        isClickable,
        lineCount,
        withTopPadding,
        withTopPadding,
        withBottomPadding,
        withBottomPadding,
        16469
    )
}

/**
 * @param isClickable 设置 clickable
 *
 * @param flag 各位置 1 时覆盖对应参数：0x2 上边距 16dp，0x20 默认上内边距，0x80 默认下内边距，
 * 0x100 可点击，0x400/0x800/0x1000/0x2000 对应四个圆角
 */
fun View.applyCardStyle500(
    paddingTop: Int,
    paddingBottom: Int,
    isClickable: Boolean,
    lineCount: Int,
    isCanTopLeft: Boolean,
    isCanTopRight: Boolean,
    isCanBottomRight: Boolean,
    isCanBottomLeft: Boolean,
    flag: Int
) {
    // Horizontal margins and paddings always come from dimens; only the top margin, vertical
    // paddings, clickability and corners respond to the arguments and the flag.
    val marginStart = context.resources.getDimensionPixelOffset(R.dimen.card_style_margin_horizontal)
    val topMargin = if ((flag and 0x2) != 0) VPixelUtils.dp2Px(16f) else 0
    val marginEnd = context.resources.getDimensionPixelOffset(R.dimen.card_style_margin_horizontal)

    val paddingStart = context.resources.getDimensionPixelOffset(R.dimen.card_style_padding_horizontal)
    val paddingTop = if ((flag and 0x20) != 0) {
        context.resources.getDimensionPixelOffset(R.dimen.card_style_padding_vertical)
    } else {
        paddingTop
    }
    val paddingEnd = context.resources.getDimensionPixelOffset(R.dimen.card_style_padding_horizontal)
    val paddingBottom = if ((flag and 0x80) != 0) {
        context.resources.getDimensionPixelOffset(R.dimen.card_style_padding_vertical)
    } else {
        paddingBottom
    }
    // Flag bits can only turn these on: a set bit forces true, and a clear bit leaves the argument
    // as passed.
    val isClickable = (flag and 0x100) != 0 || isClickable
    val isCanTopLeft = (flag and 0x400) != 0 || isCanTopLeft
    val isCanTopRight = (flag and 0x800) != 0 || isCanTopRight
    val isCanBottomRight = (flag and 0x1000) != 0 || isCanBottomRight
    val isCanBottomLeft = (flag and 0x2000) != 0 || isCanBottomLeft
    // Read before the card-style check, so the radius lookup happens even when nothing is applied.
    val filletRadius = getSystemFilletRadius()

    // Outside card style the view is left as it was, including its margins, padding and
    // background.
    if (isCardStyle) {
        // The bottom margin is always reset to 0 here.
        setLayoutMargins(marginStart, topMargin, marginEnd, 0)
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)

        // The minimum height is the dimen for the line count plus both vertical paddings. A
        // two-line card with 10px top and bottom padding gets the multiline dimen plus 20. A
        // lineCount of 0 or below leaves the minimum height unchanged.
        if (lineCount >= 2) {
            setMinimumHeight(
                (context.resources.getDimensionPixelOffset(
                    R.dimen.torviria_vlistitem_content_multiline_min_height_rom13_5
                ) + paddingTop + paddingBottom)
            )
        } else if (lineCount == 1) {
            setMinimumHeight(
                (context.resources.getDimensionPixelOffset(
                    R.dimen.torviria_vlistitem_content_singleline_min_height_rom13_5
                ) + paddingTop + paddingBottom)
            )
        }
        setClickable(isClickable)
        setBackgroundCompat500(
            context,
            isClickable,
            filletRadius.toFloat(),
            isCanTopLeft,
            isCanTopRight,
            isCanBottomRight,
            isCanBottomLeft,
        )
    }
}

// 卡片点击背景与圆角
private fun View.setBackgroundCompat500(
    context: Context,
    isClickable: Boolean,
    filletRadius: Float,
    isCanTopLeft: Boolean,
    isCanTopRight: Boolean,
    isCanBottomRight: Boolean,
    isCanBottomLeft: Boolean,
) {
    if (isCardStyle) {
        val clickColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_click_background)
        val defaultColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_default_background)
        // The selector has two layers, a ColorDrawable in the default color and a rounded-corner
        // drawable; firstLayer below refers to the ColorDrawable.
        val selectorDrawable = ListSelectorDrawable(arrayOf<Drawable>(ColorDrawable(defaultColor), VRoundedCornerDrawable(0, 0)))
        selectorDrawable.pressAlpha = 0
        selectorDrawable.allowSelectedState = true
        selectorDrawable.selectorActive = false
        selectorDrawable.pressColor = ColorStateList.valueOf(-855310)
        selectorDrawable.backgroundColor = ColorStateList.valueOf(0)
        selectorDrawable.fadingCount = 0
        selectorDrawable.followSystemColor = VThemeIconUtils.getFollowSystemColor()
        selectorDrawable.stateAware = true
        selectorDrawable.simpleDraw = true
        selectorDrawable.insetStart = 0
        selectorDrawable.insetEnd = 0
        selectorDrawable.cornerDrawable = VRoundedCornerDrawable(0, 0)
        selectorDrawable.mainHandler = Handler(Looper.getMainLooper())
        val firstLayer = selectorDrawable.getDrawable(0)
        selectorDrawable.context = context
        var clickColorList = ColorStateList.valueOf(clickColor)
        if (clickColorList == null) {
            throw IllegalArgumentException("VivoListViewSelectorDrawable requires a non-null color")
        }
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            val globalThemeColor = VResUtils.getColor(
                context,
                R.color.torviria_vclickdrawable_card_click_background_global_theme
            )
            // Under a global theme the base layer is recolored with the theme-specific card color.
            if (firstLayer is ColorDrawable) {
                firstLayer.color = globalThemeColor
            }
            clickColorList = ColorStateList.valueOf(
                VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_click_background)
            )
        }
        selectorDrawable.baseColor = clickColorList
        VThemeIconUtils.setSystemColorOS4(context, selectorDrawable.followSystemColor, ColorStateListener(selectorDrawable, context))
        // Replaces the transparent background color assigned during setup with the default card
        // color.
        selectorDrawable.backgroundColor = ColorStateList.valueOf(defaultColor)
        VLogUtils.d("vclickdrawable_5.0.1.3", "vclickdrawable_5.0.1.3")
        // Replaces the true set during setup, so the final state awareness follows isClickable.
        selectorDrawable.stateAware = isClickable
        background = selectorDrawable
    }
    // Corners are written only when at least one is requested. With all four false this function
    // leaves the view's corner setup as it was.
    if (isCanTopLeft || isCanTopRight || isCanBottomRight || isCanBottomLeft) {
        G2CornerUtil.setViewG2Corner(
            this,
            filletRadius,
            isCanTopLeft,
            isCanTopRight,
            isCanBottomRight,
            isCanBottomLeft
        )
    }
}

/**
 * 转发到 [applyCardStyle500]。
 * 圆角使用 [getSystemFilletRadius] 的值。
 */
fun View.applyDefaultCardStyle(
) = applyCardStyle500(
    0,
    0,
    false,
    1,
    true,
    true,
    false,
    false,
    16511
)

/**
 * 转发到 [applyCardStyle500]，并去掉圆角。
 */
fun View.applyCardBackground(lineCount: Int) {
    // Card style with no padding and no requested corners, for the given line count.
    applyCardStyle500(
        0,
        0,
        false,
        lineCount,
        false,
        false,
        false,
        false,
        16469
    )
    // Runs after the card call and even outside card style, passing radius 0 and no corners.
    G2CornerUtil.setViewG2Corner(this, 0f, false, false, false, false)
}

/**
 * Handles only LinearLayout, RelativeLayout, RecyclerView and FrameLayout params; any other type,
 * or null params, leaves the margins unchanged. Reassigning the same params object makes the view
 * lay out again with the new margins.
 */
fun View.setLayoutMargins(startMargin: Int, topMargin: Int, endMargin: Int, bottomMargin: Int) {
    when (layoutParams) {
        is LinearLayout.LayoutParams -> {
            (layoutParams as LinearLayout.LayoutParams).marginStart = startMargin
            (layoutParams as LinearLayout.LayoutParams).marginEnd = endMargin
            (layoutParams as LinearLayout.LayoutParams).bottomMargin = bottomMargin
            (layoutParams as LinearLayout.LayoutParams).topMargin = topMargin
            setLayoutParams(layoutParams)
        }

        is RelativeLayout.LayoutParams -> {
            (layoutParams as RelativeLayout.LayoutParams).marginStart = startMargin
            (layoutParams as RelativeLayout.LayoutParams).marginEnd = endMargin
            (layoutParams as RelativeLayout.LayoutParams).bottomMargin = bottomMargin
            (layoutParams as RelativeLayout.LayoutParams).topMargin = topMargin
            setLayoutParams(layoutParams)
        }

        is RecyclerView.LayoutParams -> {
            (layoutParams as RecyclerView.LayoutParams).marginStart = startMargin
            (layoutParams as RecyclerView.LayoutParams).marginEnd = endMargin
            (layoutParams as RecyclerView.LayoutParams).bottomMargin = bottomMargin
            (layoutParams as RecyclerView.LayoutParams).topMargin = topMargin
            setLayoutParams(layoutParams)
        }

        is FrameLayout.LayoutParams -> {
            (layoutParams as FrameLayout.LayoutParams).marginStart = startMargin
            (layoutParams as FrameLayout.LayoutParams).marginEnd = endMargin
            (layoutParams as FrameLayout.LayoutParams).bottomMargin = bottomMargin
            (layoutParams as FrameLayout.LayoutParams).topMargin = topMargin
            setLayoutParams(layoutParams)
        }
    }
}

/**
 * Uses the card horizontal margin dimen on both sides, so only the vertical margins vary.
 */
fun setCardVerticalMargins(
    topMargin: Int,
    bottomMargin: Int,
    view: View
) = with(view) {
    setLayoutMargins(
        context.resources.getDimensionPixelOffset(R.dimen.card_style_margin_horizontal),
        topMargin,
        context.resources.getDimensionPixelOffset(R.dimen.card_style_margin_horizontal),
        bottomMargin
    )
}

/**
 * Uses the card horizontal padding dimen on both sides, so only the vertical padding varies.
 */
fun setCardPadding(
    topPadding: Int,
    bottomPadding: Int,
    view: View
) = with(view) {
    setPaddingRelative(
        context.resources.getDimensionPixelOffset(R.dimen.card_style_padding_horizontal),
        topPadding,
        context.resources.getDimensionPixelOffset(R.dimen.card_style_padding_horizontal),
        bottomPadding
    )
}

/**
 * Wraps the single top view for bindScrollViews, with callbacks as the view listener and no pick
 * listener.
 */
fun bindTopViewsToScroll(
    nestedScrollLayout: NestedScrollLayout,
    scrollView: View,
    topViews: View,
    callbacks: HomeActivityCallbacks?
) {
    bindScrollViews(nestedScrollLayout, scrollView, arrayOf(topViews), callbacks, null)
}

/**
 * Runs every holder's callback once the receiver has a positive height: right away if it is
 * already laid out, otherwise on the first global layout that reports one. A null receiver runs
 * nothing. Each holder's target must be a VoidCallback, or the cast throws.
 */
fun View?.runAfterLayout(vararg onOs5: CompatHolder) {
    val view = this
    // 置于图层顶部
    view?.bringToFront()
    var height = view?.height ?: -1
    if (height > 0) {
        for (holder in onOs5) {
            (holder.target as VoidCallback).onDone()
        }
        return
    }
    if (view != null) {
        view.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                height = view.height
                if (height > 0) {
                    // The listener is removed before the callbacks run, so they fire once and not
                    // on every later layout.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    for (holder in onOs5) {
                        (holder.target as VoidCallback).onDone()
                    }
                }
            }
        })
    }
}

/**
 * Adds the given view's height to this group's top padding once that height is known; a 120px view
 * raises a paddingTop of 0 to 120. Each call adds again, so calling twice shifts the padding
 * twice.
 */
fun ViewGroup.shiftGroupPaddingOnLayout(view: View?) {
    val views = arrayOf<View>(this)
    // 置于图层顶部
    view?.bringToFront()
    var height = view?.height ?: -1

    // 按 height 下移内边距
    fun shiftPadding() {
        for (target in views) {
            target.setPaddingRelative(
                target.paddingStart,
                target.paddingTop + height,
                target.paddingEnd,
                target.paddingBottom
            )
            // The fast list view relays out on the next message loop turn, after the current pass,
            // and the recycler is reset to its first item after the padding change.
            if (target is VFastListView) {
                target.post { target.requestLayout() }
            }
            if (target is VRecyclerView) {
                target.scrollToPosition(0)
            }
            if (target is ViewGroup) {
                // With clipping off, children still draw inside the new top padding while
                // scrolling.
                target.clipToPadding = false
            }
        }
    }

    // Uses the same one-shot logic as runAfterLayout; a null view with no height changes nothing.
    if (height > 0) {
        shiftPadding()
    } else if (view != null) {
        view.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                height = view.height
                if (height > 0) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    shiftPadding()
                }
            }
        })
    }
}

fun bindScrollViews(
    nestedScrollLayout: NestedScrollLayout,
    scrollView: View,
    blurViews: Array<View>,
    viewListener: ViewListener?,
    pickListener: PickAppListener?
) {
    // Blur starts fully transparent, and only the blur callback raises it.
    blurViews.forEach {
        // VToolbar has its own blur alpha setter; other views go through VBlurUtils.
        if (it is VToolbar) {
            it.setVToolbarBlureAlpha(0f)
        } else {
            VBlurUtils.setMaterialAlpha(it, 0f)
        }
    }
    // Only VRecyclerView and NestedScrollView get a listener. Any other scroll view leaves the
    // blur at 0.
    // The blur callback applies the alpha to the blur views while the scroll layout is shown.
    val blurCallback = ForbidInsertHelper(nestedScrollLayout, blurViews, pickListener)
    // The recycler path pairs a TopBlurHelper with a final argument of 0, and the NestedScrollView
    // path pairs a BlurConfig with 1.
    if (scrollView is VRecyclerView) {
        nestedScrollLayout.setOverScrollListener(
            ZalriNixListener(nestedScrollLayout, TopBlurHelper(), blurCallback, viewListener, scrollView, blurViews, 0)
        )
    } else if (scrollView is NestedScrollView) {
        nestedScrollLayout.setOverScrollListener(
            ZalriNixListener(nestedScrollLayout, BlurConfig(), blurCallback, viewListener, scrollView, blurViews, 1)
        )
    }
}
