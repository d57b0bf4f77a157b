package com.torviria.widget.components.switches;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.core2.CredentialController;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.vivo.lorlefen.ui.main.ToggleButtonListener;

/**
 * The kit's on/off switch: a rounded track with a round thumb that slides to the end when on.
 * app.control.SwitchViewWrapper builds it and sets its sizes, colours and animators; the widget
 * helpers in app.widget.events drive its animations. The members keep the names those helpers use.
 */
public class VMoveBoolButton extends ImageView implements VThemeIconUtils.ISystemColorRom14 {
    /** Read by the animation handler; never set here. */
    public static boolean o0000o0o;

    public ContextBridge contextBridge;
    /** Hears the new state after a click toggles the switch. */
    public CredentialController changeListener;
    /** Hears clicks instead when set; the switch then waits for setChecked. */
    public ToggleButtonListener clickListener;
    /** Paddings: left, right, top, bottom; and the drag threshold. */
    public int boolPaddingLeft, boolPaddingRight, boolPaddingTop, boolPaddingBottom, dragSlop;
    /** Whether the switch is on. */
    public boolean checked;
    /** The ROM version the switch is styled for. */
    public float romVersion;
    /** Stops the loading loop. */
    public boolean loadingStopped;
    /** Spoken words for on and off. */
    public String onText, offText;
    public Vibrator vibrator;
    /** The state the switch was built with. */
    public boolean initialChecked;
    /** Loading ring: fading out, fading in, running. */
    public boolean loadingFadingOut, loadingFadingIn, loadingRunning;
    public AnimatedVectorDrawableCompat loadingDrawable;
    public Animatable2Compat.AnimationCallback loadingCallback;
    /** Whether the switch follows the system colours. */
    public boolean followSystemColor;
    public int OooOo0o, OooOo, OooOoO0, OooOoO;
    public boolean OooOoOO, OooOoo0;
    public int uiMode;
    /** Loading ring start and sweep angles. */
    public float ringStartAngle, ringSweepAngle;
    /** Paints for the track and the thumb. */
    public Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG), thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean Oooo0OO;
    /** Whether the layout runs right to left. */
    public boolean rtl;
    public Interpolator pathInterpolator, overshootInterpolator, globalThemeInterpolator;
    /** Track width, corner end, track height. */
    public int trackWidth, cornerEndX, trackHeight;
    /** The on-to-off and off-to-on animators (progress 1 to 0, 0 to 1). */
    public ValueAnimator offAnimator, onAnimator;
    public int animationDuration;
    /** Whether the change listener still has to hear the last toggle. */
    public boolean needCallback;
    /** Track off/on, thumb off/on, ring off/on and loading colours. */
    public ColorStateList trackOffColor, trackOnColor, thumbOffColor, thumbOnColor, ringOffColor, ringOnColor, loadingEndColor, loadingRingEndColor;
    public boolean OooooO0, Ooooo0o;
    public Handler messageHandler;
    public boolean oo0o0Oo, o00000O, o00000OO;
    /** Loading ring angle and its step per frame. */
    public float loadingAngle, loadingAngleStep;
    /** 0 under a global theme (drawables from the theme), -1 otherwise. */
    public int maxHandWidth;
    /** Global-theme drawables: track on and off, thumb states. */
    public Drawable globalTrackOn, globalTrackOff, globalThumb, globalThumbDisabled, globalThumbLeft, globalThumbRight, globalThumbLeftDisabled, globalThumbRightDisabled;
    public int globalTrackHeight, globalThumbHeight, globalThumbEndX, globalThumbTravel;
    public Paint loadingPaint;
    /** Track line width, ring line width, track height off, thumb radius off and on. */
    public int trackLineWidth, ringLineWidth, trackOffHeight, thumbOffRadius, thumbOnRadius;
    /** Thumb drag: start time, animator, current, start and end positions. */
    public long dragStartTime;
    public ValueAnimator dragAnimator;
    public int dragCurrent, dragFrom, dragTo;
    /** How far on the switch is drawn: 0 off, 1 on. */
    public float progress;
    /** Whether progress is following an animator. */
    public boolean animating;

    public VMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void refreshProgress() {
        invalidate();
    }

    /**
     * Sets the state. An attached switch slides to it with its animator; otherwise it jumps.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        ValueAnimator animator = checked ? onAnimator : offAnimator;
        ValueAnimator other = checked ? offAnimator : onAnimator;
        if (other != null && other.isRunning()) {
            other.cancel();
        }
        if (animator != null && isAttachedToWindow()) {
            animating = true;
            animator.start();
        } else {
            animating = false;
            progress = checked ? 1f : 0f;
            invalidate();
        }
    }

    /** Ends a toggle: the change listener hears the new state once. */
    public void notifyChange() {
        if (needCallback) {
            needCallback = false;
            if (changeListener != null) {
                changeListener.setCredentialServiceEnabled(checked);
            }
        }
    }

    /** Takes the colours for the follow-system-colour setting. */
    public void applySystemColors() {
        VThemeIconUtils.setSystemColorOS4(contextBridge, followSystemColor, this);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {
        trackOnColor = ColorStateList.valueOf(systemColors[2]);
        invalidate();
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {
        setSystemColorByDayModeRom14(systemColors);
    }

    /** The resource colours set by SwitchViewWrapper stay. */
    @Override
    public void setViewDefaultColor() {
        invalidate();
    }

    /**
     * A click asks the click listener when there is one; otherwise it toggles the switch and tells
     * the change listener.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        if (!isEnabled()) {
            return true;
        }
        if (clickListener != null) {
            clickListener.onToggle(this);
        } else {
            setChecked(!checked);
            needCallback = true;
            notifyChange();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int trackWidth = this.trackWidth > 0 ? this.trackWidth : VResUtils.dp2Px(40);
        int trackHeight = Math.max(this.trackHeight > 0 ? this.trackHeight : VResUtils.dp2Px(24), 2 * Math.max(thumbOffRadius, thumbOnRadius));
        setMeasuredDimension(resolveSize(trackWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(trackHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private int colorFor(ColorStateList from, ColorStateList to, float fraction) {
        int[] state = getDrawableState();
        int start = from.getColorForState(state, from.getDefaultColor());
        int end = to.getColorForState(state, to.getDefaultColor());
        return ColorUtils.blendARGB(start, end, fraction);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (trackOffColor == null || trackOnColor == null || thumbOffColor == null || thumbOnColor == null) {
            super.onDraw(canvas);
            return;
        }
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float trackHeight = this.trackHeight > 0 ? this.trackHeight : getHeight() - getPaddingTop() - getPaddingBottom();
        float corner = trackHeight / 2f;
        trackPaint.setColor(colorFor(trackOffColor, trackOnColor, progress));
        canvas.drawRoundRect(new RectF(left, centerY - corner, right, centerY + corner), corner, corner, trackPaint);
        float radius = thumbOffRadius + (thumbOnRadius - thumbOffRadius) * progress;
        if (radius <= 0) {
            radius = corner - VResUtils.dp2Px(2);
        }
        float travel = progress * (right - left - 2 * corner);
        float centerX = rtl ? right - corner - travel : left + corner + travel;
        thumbPaint.setColor(colorFor(thumbOffColor, thumbOnColor, progress));
        canvas.drawCircle(centerX, centerY, radius, thumbPaint);
    }
}
