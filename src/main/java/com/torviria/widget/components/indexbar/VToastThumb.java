/*
 * Shows a PopupWindow beside the index bar that holds the text of the touched entry, and keeps the
 * popup's colours and corner radius in step with theme and ROM settings. onTouchPosition stores
 * the touched positions, then calls showPopup or updatePopupPosition. Both refresh the text
 * through updatePopupContent and compute offsets through calculatePopupOffset before they show or
 * move the window. On release in autoDismiss mode the popup slides from the last recorded popupY
 * to its new offset. Whenever the popup is shown or moved without a finger down, a task is posted
 * on handler after dismissDelay. viewHeight, set in onLayout, must be current before any offset is
 * computed.
 */
package com.torviria.widget.components.indexbar;

import app.account.CallbackTask;

import app.animation.ScaleAlphaUpdateListener;

import app.widget.ui.SystemColorAdapter;
import app.widget.ui.CustomTextView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.lorlefen.R;

/** @noinspection ALL*/
public class VToastThumb extends VThumbSelector {
    private static final String TAG = "vindexbar_5.1.1.1_VToastThumb";
    public PopupWindow popupWindow;
    public FrameLayout popupLayout;
    public CustomTextView popupTextView;
    public int alphabetPos = 0;
    public int contentIndex = 0;
    /**
     * Last y offset handed to the PopupWindow; the release animation starts from this value.
     */
    public int popupY;
    /**
     * Horizontal gap between the bar and the popup; the constructor replaces 30 with 12 times the
     * default density.
     */
    public int popupOffsetX = 30;
    /**
     * Used only by the unusedFlag branch of calculatePopupOffset; the constructor sets it to 40
     * times the default density.
     */
    public int popupMinTop = 40;
    /**
     * Height of this view from the latest onLayout; every vertical offset is measured back from
     * it, so it stays 0 until the first layout.
     */
    public int viewHeight = 0;
    public PathInterpolator interpolator;
    public ValueAnimator positionAnimator;
    /**
     * True only when updatePopupContent put a text view into popupLayout; showPopup and
     * updatePopupPosition read it right after that call.
     */
    public boolean contentReady = false;
    public Context appContext = null;
    public boolean autoDismiss = true;
    /**
     * True while a finger is down; while it is set, showPopup and updatePopupPosition do not post
     * the delayed task.
     */
    public boolean isTouchActive = false;
	public static final int sDefaultMode;

    /**
     * Delay in milliseconds before dismissTask runs.
     */
    public long dismissDelay = 2000;
    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the view.
     */
    public final Handler handler = new Handler();
    public final CallbackTask dismissTask = new CallbackTask(this, 5);

    public CustomTextView textView = null;
    public final VRoundedCornerDrawable backgroundDrawable;
    public int backgroundColorRes;
	
	static {
		sDefaultMode = 0;
	}
	
    public VToastThumb(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        VReflectionUtils.setNightMode(this, sDefaultMode);
        unusedFlag = false;
        appContext = context;
        // Both spacing values scale with density, e.g. a density of 3 gives a 36 px gap and a 120
        // px minimum top.
        popupOffsetX = (int) (getDefaultDensity() * 12);
        popupMinTop = (int) (getDefaultDensity() * 40);

        popupLayout = new FrameLayout(context);
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.Vigour_Widget_VToastThumb_PopupAnimation);

        TextView textView = new CustomTextView(context, null, R.attr.toastTextStyle);
        // The ROM-specific colour is chosen only when theme colours are off and the ROM is not
        // below OS 5.0; both cases fall back to the standard resource.
        if (!themeColorEnabled && !VRomVersionUtils.isRomLessThanOS5_0(spareHeight)) {
            backgroundColorRes = R.color.torviria_vindexbar_tmbtoast_bground_color_rom_15_0;
        } else {
            backgroundColorRes = R.color.torviria_vindexbar_tmbtoast_bground_color;
        }
        Drawable background = textView.getBackground();
        if (background != null) {
            // SRC_ATOP keeps the shape of the text view's own background and replaces only its
            // colour.
            background.setColorFilter(new PorterDuffColorFilter(VResUtils.getColor(context, backgroundColorRes), PorterDuff.Mode.SRC_ATOP));
        }
        VReflectionUtils.setNightMode(textView, sDefaultMode);
        this.textView = (CustomTextView) textView;
        backgroundDrawable = new VRoundedCornerDrawable(VResUtils.dp2Px(13), R.color.torviria_vindexbar_tmbtoast_bground_color);
        popupLayout.setBackground(backgroundDrawable);
        // Neither the popup nor its text is exposed to accessibility services.
        popupLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        VReflectionUtils.setNightMode(textView, sDefaultMode);
        popupTextView = this.textView;
        if (spareHeight >= 13.0f) {
            VTextWeightUtils.setTextWeight60(popupTextView);
        }

        VThemeIconUtils.setSystemColorOS4(getContext(), systemColorEnabled, new SystemColorAdapter(this));
        // With system fillets disabled, level 1 is forced, which gives the 13 dp radius below ROM
        // 15.
        if (!systemFilletEnabled) {
            onFilletLevelChanged(1);
        } else {
            onFilletLevelChanged(VThemeIconUtils.getSystemFilletLevel());
        }
    }

    /**
     * When autoDismiss is on, changing the active index cancels the pending delayed task and hides
     * any shown popup at once.
     */
    @Override
    public final void setActiveIndex(int index) {
        super.setActiveIndex(index);
        if (autoDismiss) {
            handler.removeCallbacks(dismissTask);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Called when the next touched value has been changed.
     *
     * @param alphabetPos The index of the next touched value in the alphabet array. This may be -1
     */
    @Override
    public final void onTouchPosition(MotionEvent ev, int alphabetPos, int contentIndex, float itemTop) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "event.getAction() " + ev.getAction() + "alphabetPos " + alphabetPos + " ,isShow() " + popupWindow.isShowing());
        }

        // A negative alphabetPos on down or move changes nothing, so the popup keeps its last text
        // and place.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (alphabetPos >= 0) {
                    this.alphabetPos = alphabetPos;
                    this.contentIndex = contentIndex;
                    isTouchActive = true;
                    if (!popupWindow.isShowing()) {
                        showPopup(itemTop);
                    } else {
                        // -10000 tells updatePopupPosition to keep the y offset it has just
                        // computed.
                        updatePopupPosition(itemTop, -10000);
                    }
                }
                break;
            // Release reuses the positions stored by the last valid down or move, not the
            // alphabetPos passed here.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "event.getAction() " + ev.getAction() + "alphabetPos " + alphabetPos + " ,isShow() " + popupWindow.isShowing());
                }
                // Cleared before any show or move below, so those calls can post the delayed task.
                isTouchActive = false;
                if (autoDismiss) {
                    if (!popupWindow.isShowing()) {
                        // If the popup was hidden, it is shown at release and the delayed task
                        // starts at once.
                        showPopup(itemTop);
                        return;
                    }
                    if (this.unusedFlag) {
                        updatePopupPosition(itemTop, -10000);
                        return;
                    }
                    int[] outPosition = new int[2];
                    calculatePopupOffset(outPosition, itemTop);

                    // The slide runs from the y offset last applied to the target from
                    // calculatePopupOffset, e.g. from -740 to -700 over 250 ms.
                    int from = this.popupY;
                    int to = outPosition[1];
                    int finalItemTop = (int) itemTop;
                    // The interpolator is loaded once and cached for later releases.
                    if (interpolator == null) {
                        interpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_indexbar_popup_translate_interpolar_rom14_0);
                    }
                    positionAnimator = ValueAnimator.ofFloat((float) from, (float) to);
                    positionAnimator.setInterpolator(interpolator);

                    positionAnimator.setDuration(250);

                    // Every animation frame goes to ScaleAlphaUpdateListener with the truncated
                    // item top.
                    positionAnimator.addUpdateListener(new ScaleAlphaUpdateListener(this, finalItemTop));
                    positionAnimator.start();
                } else {
                    // In this branch autoDismiss is false, so dismissPopup hides the popup
                    // immediately.
                    dismissPopup();
                }
                break;
            default:
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "event.getAction() nothing");
                }
                break;
        }
    }

    /**
     * Applies the colour at index 2 of the given array to the toast background and text.
     *
     * @param positions system colour array
     */
    @Override
    public final void onPositionsChanged(int[] positions) {
        // Index 2 of the array is used here, while onTouchPositions uses index 1.
        int colorTheme = positions[2];
        if (textView != null && backgroundDrawable != null) {
            updateTextColor(colorTheme, false);
            backgroundDrawable.setColor(colorTheme);
        }
    }

    /**
     * Sets the corner radius of the toast background for the given fillet level.
     *
     * @param radius fillet level
     */
    @Override
    public final void onFilletLevelChanged(int radius) {
        // From ROM 15 the radius comes from the style fillet whatever level is passed; only older
        // ROMs map the level to a fixed radius.
        float romVersion = VRomVersionUtils.getMergedRomVersion(appContext);
        if (romVersion >= 15.0f) {
            VLogUtils.d(TAG, "setThumbRadius: " + radius);
            backgroundDrawable.setRadius(VThemeIconUtils.getFilletByStyle(appContext, 100, true));
        } else {
            if (textView != null) {
                // Level 0 gives 4 dp, levels 2 and 3 give 17 dp, and level 1 or any other value
                // gives 13 dp.
                switch (radius) {
                    case 0:
                        backgroundDrawable.setRadius(VResUtils.dp2Px(4));
                        break;
                    case 1:
                        backgroundDrawable.setRadius(VResUtils.dp2Px(13));
                        break;
                    case 3:
                    case 2:
                        backgroundDrawable.setRadius(VResUtils.dp2Px(17));
                        break;
                    default:
                        backgroundDrawable.setRadius(VResUtils.dp2Px(13));
                        break;
                }
            }
        }
    }

    /**
     * Applies the colour at index 1 of the given array to the toast background and text.
     *
     * @param positions system colour array
     */
    @Override
    public final void onTouchPositions(int[] positions) {
        int colorActive = positions[1];
        if (textView != null && backgroundDrawable != null) {
            // When the array counts as a black system colour, updateTextColor sets black text
            // instead of its usual choice.
            boolean isBlackSystemColor = VThemeIconUtils.isBlackSystemColor(positions);
            updateTextColor(colorActive, isBlackSystemColor);
            backgroundDrawable.setColor(colorActive);
        }
    }

    /**
     * Restores the default text colour and thumb background colour, which differ by ROM version.
     */
    @Override
    public final void updateColors() {
        super.updateColors();
        TextView textView = this.textView;
        VRoundedCornerDrawable backgroundDrawable = this.backgroundDrawable;
        if (textView == null || backgroundDrawable == null) return;

        // With theme colours on, the fixed resources for background and text are used and
        // backgroundColorRes is reset to match.
        if (themeColorEnabled) {
            backgroundColorRes = R.color.torviria_vindexbar_tmbtoast_bground_color;
            backgroundDrawable.setColor(VResUtils.getColor(appContext, R.color.torviria_vindexbar_tmbtoast_bground_color));
            textView.setTextColor(VResUtils.getColor(appContext, R.color.torviria_vindexbar_tmbtoast_text_color));
        } else {
            boolean isMainColorSet = VThemeIconUtils.themeMainColorSet;
            // A theme main colour of -1 counts as unset and falls through to the ROM defaults.
            if (isMainColorSet && VThemeIconUtils.getThemeMainColor(appContext) != -1) {
                updateTextColor(VThemeIconUtils.getThemeMainColor(appContext), false);
                backgroundDrawable.setColor(VThemeIconUtils.getThemeMainColor(appContext));
            } else {
                int color = VResUtils.getColor(appContext, R.color.torviria_vindexbar_tmbtoast_bground_color_rom_15_0);
                // On OS 4.0 the standard colour replaces the ROM 15 one and is converted to its
                // night variant when pendingFlag is set and night mode is active.
                if (VRomVersionUtils.isOS4_0(spareHeight)) {
                    color = VResUtils.getColor(appContext, R.color.torviria_vindexbar_tmbtoast_bground_color);
                    color = pendingFlag && VThemeIconUtils.isNightMode(appContext) ? VThemeIconUtils.changeToNightModeColor(color) : color;
                }
                updateTextColor(color, false);
                backgroundDrawable.setColor(color);
            }
        }
    }

    @Override
    public final void onSelectionEnd() {
        int systemColorWhenPendingTaskNull = VThemeIconUtils.getSystemPrimaryColor();
        // -1 means no system primary colour, and the current colours are kept.
        if (systemColorWhenPendingTaskNull == -1) return;
        if (textView != null && backgroundDrawable != null) {
            updateTextColor(systemColorWhenPendingTaskNull, false);
            backgroundDrawable.setColor(systemColorWhenPendingTaskNull);
        }
    }

    public final void updatePopupContent() {
        contentReady = false;
        CustomTextView view = popupTextView;
        int index = alphabetPos;
        int contentPos = contentIndex;
        if (view != null) {
            // alphabetPos selects the range and contentIndex selects the entry. With 2 top icons
            // and 26 contents, alphabetPos 5 and contentIndex 5 show allContents.get(3), while
            // alphabetPos 0, 1 or 28 and above give no popup.
            if (index < topIcons.size()) {
                view = null;
            } else if (index < topIcons.size() + allContents.size()) {
                try {
                    view.setText(allContents.get(contentPos - topIcons.size()).getContent());
                } catch (Exception e) {
                    // The exception is only logged; the view is still attached and contentReady
                    // still becomes true, keeping the previous text.
                    VLogUtils.e(TAG, "getView exception=", e);
                }
            } else {
                view = null;
            }
            if (view != null) {
                FrameLayout topLayout = popupLayout;
                // The same text view is re-added on every call, so the layout is cleared first,
                // because adding a view that already has a parent throws.
                topLayout.removeAllViews();
                topLayout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentReady = true;
            }
        }
    }

    public final void dismissPopup() {
        // In autoDismiss mode this does nothing; the popup is hidden instead by setActiveIndex and
        // onDetachedFromWindow.
        if (popupWindow.isShowing() && !autoDismiss) {
            popupWindow.dismiss();
        }
    }

    /**
     * textView is not null-checked here, so callers must make sure it exists.
     */
    public final void updateTextColor(int color, boolean isBlackSystemColor) {
        TextView textView = this.textView;
        if (isBlackSystemColor) {
            textView.setTextColor(Color.parseColor("#000000"));
        } else if (VRomVersionUtils.isOS4_0(spareHeight)) {
            Context context = appContext;
            int colorBgCompare = VResUtils.getColor(context, R.color.torviria_vindexbar_tmbtoast_bground_color_compare);
            if (pendingFlag && VThemeIconUtils.isNightMode(context)) {
                colorBgCompare = VThemeIconUtils.changeToNightModeColor(colorBgCompare);
            }
            // On OS 4.0, a background equal to the comparison colour, night-adjusted under the
            // same rule as updateColors, gets the light text resource; any other background gets
            // white text.
            if (color == colorBgCompare) {
                textView.setTextColor(VResUtils.getColor(context, R.color.vigour_tmbtoast_text_color_light));
            } else {
                textView.setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            textView.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    public final void calculatePopupOffset(int[] outPosition, float itemTop) {
        int decorOffset = popupOffsetX;
        int direction = getLayoutDirection();
        View content = popupLayout;
        // The x offset is relative to the anchor's left edge. In left-to-right layout the popup
        // goes left of the bar, e.g. a gap of 36 and a width of 120 give -156. In RTL it is simply
        // +36.
        if (direction != View.LAYOUT_DIRECTION_RTL) {
            // A measure spec of 0 is UNSPECIFIED with size 0, so the layout reports its
            // wrap-content size.
            content.measure(0, 0);
            int width = content.getMeasuredWidth();
            decorOffset = -Math.abs(decorOffset) - width;
        } else {
            decorOffset = Math.abs(decorOffset);
        }
        outPosition[0] = decorOffset;

        // Both branches give popupMinTop + topOffset - viewHeight. With viewHeight 1000,
        // popupMinTop 120 and topOffset 30, the result is -850, which puts the popup's top 150 px
        // below the bar's top.
        if (unusedFlag) {
            float availableHeight = viewHeight;
            float itemHeight = this.popupMinTop + this.topOffset;
            if (availableHeight >= itemHeight) {
                availableHeight = viewHeight;
                itemHeight = this.popupMinTop;
                outPosition[1] = (int) (-Math.abs(availableHeight - itemHeight - this.topOffset));

            } else {
                outPosition[1] = (int) (itemHeight - availableHeight);
            }
        } else {
            // showAsDropDown places the popup below the anchor's bottom, so subtracting viewHeight
            // moves it back to the anchor's top, and adding half the measured height centres it on
            // the chosen y.
            if (touching) {
                // Clamp the touch position to the centres of the first and last visible items
                float itemCenter = (int) lastTouchY;
                float listTop = this.topOffset + getPaddingTop();
                float firstItemCenter = itemHeight / 2.0f + listTop;
                if (itemCenter < firstItemCenter) itemCenter = firstItemCenter;

                // With itemHeight 40, topOffset 10, no padding and 20 visible items, the centre is
                // clamped to 30..790, so a touch at 5 becomes 30 and one at 900 becomes 790.
                float lastIndex = getVisibleItemCount() - 1;
                float halfItemHeight = itemHeight / 2.0f;
                if (itemCenter > halfItemHeight + (lastIndex * itemHeight + listTop)) {
                    itemCenter = (getVisibleItemCount() - 1) * itemHeight + listTop + halfItemHeight;
                }
                if (content != null) {
                    content.measure(0, 0);
                    // With viewHeight 1000, a centre of 300 and a popup height of 80, the offset
                    // is -(1000 - 300 + 40) = -740, so the popup spans 260..340 from the bar's
                    // top.
                    outPosition[1] = (int) (-(viewHeight - itemCenter + (content.getMeasuredHeight() / 2)));
                } else {
                    outPosition[1] = (int) (-(viewHeight - itemCenter));
                }
            } else {
                if (content != null) {
                    content.measure(0, 0);
                    // When not touching, itemTop is taken directly as the popup's centre.
                    outPosition[1] = (int) (-(viewHeight - itemTop + (content.getMeasuredHeight() / 2)));
                } else {
                    outPosition[1] = (int) (-(viewHeight - itemTop));
                }
            }
        }
    }

    public final void showPopup(float itemTop) {
        int[] position = new int[2];
        // The content must be refreshed first, because contentReady decides whether to show, and
        // the measured height feeds the offset.
        updatePopupContent();
        calculatePopupOffset(position, itemTop);
        // popupY is recorded even when nothing is shown, so a later slide starts from this value.
        popupY = position[1];
        if (contentReady) {
            PopupWindow popupWindow = this.popupWindow;
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(this, position[0], position[1]);
                View view = popupLayout;
                if (view != null) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.torviria_indexbar_popup_view_show_rom14_0));
                }
            }
            if (this.autoDismiss && !isTouchActive) {
                Handler handler = this.handler;
                CallbackTask callbackTask = this.dismissTask;
                // The pending task is removed before posting, so the countdown restarts instead of
                // stacking.
                handler.removeCallbacks(callbackTask);
                handler.postDelayed(callbackTask, this.dismissDelay);
            }
        } else {
            dismissPopup();
        }
    }

    /**
     * Moves the shown popup; an updatePopupY of -10000 keeps the computed y offset.
     */
    public final void updatePopupPosition(float itemTop, int updatePopupY) {
        int[] position = new int[2];
        updatePopupContent();
        calculatePopupOffset(position, itemTop);
        // Any value other than -10000 overrides the computed y, which lets a caller place the
        // popup at an animated offset.
        if (updatePopupY != -10000) {
            position[1] = updatePopupY;
        }

        popupY = position[1];
        if (contentReady) {
            boolean isShowing = this.popupWindow.isShowing();
            if (isShowing) {
                // Only a popup that is already showing is moved; width and height of -1 keep its
                // current size.
                this.popupWindow.update(this, position[0], position[1], -1, -1);
                if (this.autoDismiss && !isTouchActive) {
                    Handler handler = this.handler;
                    CallbackTask callbackTask = this.dismissTask;
                    handler.removeCallbacks(callbackTask);
                    handler.postDelayed(callbackTask, this.dismissDelay);
                }
            }
        } else {
            dismissPopup();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // With autoDismiss on, the pending task is cancelled and the popup hidden before super
        // runs, so neither outlives the view's attachment.
        if (autoDismiss) {
            handler.removeCallbacks(dismissTask);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Records the view height and repositions the popup after layout.
     *
     * @param changed This view's size has changed
     * @param l       Left position, relative to parent
     * @param t       Top position, relative to parent
     * @param r       Right position, relative to parent
     * @param b       Bottom position, relative to parent
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // viewHeight is stored before super.onLayout and before repositioning, because
        // calculatePopupOffset reads it.
        viewHeight = b - t;
        super.onLayout(changed, l, t, r, b);
        updatePopupPosition(getActiveIndicatorY(), -10000);
    }
}
