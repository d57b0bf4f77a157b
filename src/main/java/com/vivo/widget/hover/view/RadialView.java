/*
 * Draws a hover highlight as a path filled twice, first flat at low alpha and then with a radial
 * gradient. It animates scale, alpha and translation as the pointer enters, presses, releases and
 * leaves. Subclasses fill mPath in updatePath, which runs with the gradient rebuild on every size
 * change. Each animation method cancels the running AnimatorSet, then starts a new one and stores
 * it in animator; the shared end listener clears that field. enter and exit also show or hide the
 * view and swap the parent's pointer icon.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.PointerIcon;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.base.AbsHoverView;

import hover.debug.HoverDebugLog;

public abstract class RadialView extends AbsHoverView {

  private static final String TAG = "RadialView";

  protected final Path mPath = new Path();
  private final Path mDrawPath = new Path();
  private final Paint mPaint = new Paint();
  private final PathInterpolator interpolator = new PathInterpolator(0.1f, 0.17f, 0.29f, 1f);
  /**
   * Alpha out of 255 for the flat first fill in onDraw; 16 gives only a faint wash.
   */
  protected int mBgAlpha = 16;
  /**
   * Default gradient colours and their stop positions; both arrays must keep the same length. The
   * last colour is fully transparent, so the clamped area past the radius adds nothing.
   */
  protected int[] mColors = {0x88FFFFFF, 0x32FFFFFF, 0x16FFFFFF, 0x0};
  protected float[] mStops = {0.06f, 0.36f, 0.64f, 1f};
  private RadialGradient mGradient;
  /**
   * The running set, or null once it has ended.
   */
  private AnimatorSet animator = null;
  /**
   * The rest offset stored by initTranslation; actionDown and exit animate back to it.
   */
  private float initTranslationX = 0f;
  private float initTranslationY = 0f;
  private final AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
    @Override
    public void onAnimationStart(Animator animation) {
      super.onAnimationStart(animation);
      HoverDebugLog.logDebug("onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      super.onAnimationEnd(animation);
      HoverDebugLog.logDebug("onAnimationEnd: ");
      if (animator != null) {
        animator.removeAllListeners();
        animator = null;
      }
    }
  };

  public RadialView(Context context) {
    super(context);
    mPaint.setAntiAlias(true);
  }

  /**
   * Null when the view is built from a Context alone; enter and exit then leave the pointer icon
   * unchanged.
   */
  private View mParent;

  public RadialView(View parent) {
    this(parent.getContext());
    mParent = parent;
  }

  public boolean isInAnimation() {
    return false;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Both the path and the gradient radius depend on the size, so both are rebuilt here.
    updatePath();
    updateGradient();
  }

  public abstract void updatePath();

  @Override
  public void onDraw(Canvas canvas) {
    canvas.save();
    // The offset and the canvas translate cancel out for the path, but they move the gradient
    // centre, fixed at (0,0), to (mCurrentX, mCurrentY). For example, with mCurrentX at 30 the
    // path stays put while the glow is centred at x 30.
    mDrawPath.set(mPath);
    mDrawPath.offset(-mCurrentX, -mCurrentY);
    canvas.translate(mCurrentX, mCurrentY);
    // First pass: a plain fill at the background alpha with no shader.
    mPaint.setAlpha(mBgAlpha);
    mPaint.setShader(null);
    canvas.drawPath(mDrawPath, mPaint);
    // Second pass at full paint alpha, so the gradient colours supply their own alpha. It is
    // skipped while the view has no size.
    mPaint.setAlpha(255);
    if (mGradient != null) {
      mPaint.setShader(mGradient);
      canvas.drawPath(mDrawPath, mPaint);
    }
    canvas.restore();
  }

  /**
   * On press, animates scale to 1 and translation to the rest offset over 150 ms, starting from
   * the current values.
   */
  public void actionDown(int viewCenterX, int viewCenterY) {
    // Cancelling may clear the field through the shared end listener, so keep a local reference.
    AnimatorSet previous = animator;
    if (previous != null) {
      previous.cancel();
      previous.removeAllListeners();
    }
    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), 1f);
    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), 1f);
    ObjectAnimator translationXAnimator =
        ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), initTranslationX);
    ObjectAnimator translationYAnimator =
        ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), initTranslationY);
    animator = new AnimatorSet();
    animator.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator, translationYAnimator);
    animator.setDuration(150);
    animator.setInterpolator(interpolator);
    animator.addListener(animatorListenerAdapter);
    animator.start();
  }

  /**
   * On release, animates scale back to mScaleCoefficient from its current value and leaves
   * translation unchanged.
   */
  public void actionUp(int viewCenterX, int viewCenterY) {
    AnimatorSet previous = animator;
    if (previous != null) {
      previous.cancel();
      previous.removeAllListeners();
    }
    ObjectAnimator scaleXAnimator =
        ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), mScaleCoefficient);
    ObjectAnimator scaleYAnimator =
        ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), mScaleCoefficient);
    animator = new AnimatorSet();
    animator.playTogether(scaleXAnimator, scaleYAnimator);
    animator.setDuration(150);
    animator.setInterpolator(interpolator);
    animator.addListener(animatorListenerAdapter);
    animator.start();
  }

  public void enter(int viewCenterX, int viewCenterY, int boundRadius, Rect hotSpot,
      Rect drawRegion) {
    HoverDebugLog.logInfo("enter");
    // Places the view over the hot spot before the scale-in starts.
    layout(hotSpot.left, hotSpot.top, hotSpot.right, hotSpot.bottom);
    // If an exit is running, cancelling it fires its end listener, which makes the view INVISIBLE
    // with an arrow pointer. The start listener below then shows the view again.
    AnimatorSet previous = animator;
    if (previous != null) {
      previous.cancel();
      previous.removeAllListeners();
    }
    ObjectAnimator scaleXAnimator =
        ObjectAnimator.ofFloat(this, "scaleX", 1.0f, mScaleCoefficient);
    ObjectAnimator scaleYAnimator =
        ObjectAnimator.ofFloat(this, "scaleY", 1.0f, mScaleCoefficient);
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1f);
    animator = new AnimatorSet();
    animator.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
    animator.setDuration(150);
    animator.setInterpolator(interpolator);
    animator.addListener(animatorListenerAdapter);
    // This listener belongs to this set only. When the set starts it shows the view and hides the
    // system pointer on the parent.
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        setVisibility(VISIBLE);
        if (mParent != null) {
          mParent.setPointerIcon(
                  PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_NULL));
        }
      }
    });
    animator.start();
  }

  public void exit(int viewCenterX, int viewCenterY, Rect hotSpot) {
    HoverDebugLog.logInfo("exit");
    AnimatorSet previous = animator;
    if (previous != null) {
      previous.cancel();
      previous.removeAllListeners();
    }
    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), 1.0f);
    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), 1.0f);
    ObjectAnimator translationXAnimator =
        ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), initTranslationX);
    ObjectAnimator translationYAnimator =
        ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), initTranslationY);
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha",  1f, 0.0f);
    animator = new AnimatorSet();
    animator.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator, translationXAnimator, translationYAnimator);
    // The exit runs for 117 ms, shorter than the 150 ms used elsewhere.
    animator.setDuration(117);
    animator.setInterpolator(interpolator);
    animator.addListener(animatorListenerAdapter);
    // Hides the view and restores the arrow pointer when the fade ends or is cancelled.
    animator.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        setVisibility(INVISIBLE);
        if (mParent != null) {
          mParent.setPointerIcon(
                  PointerIcon.getSystemIcon(mParent.getContext(), PointerIcon.TYPE_ARROW));
        }
      }
    });
    animator.start();
  }

  public void init(Rect drawRegion, int boundRadius, Bitmap targetBitmap) {}

  /**
   * Records the rest offset and applies it at once, without animation.
   */
  public void initTranslation(float x, float y) {
    initTranslationX = x;
    initTranslationY = y;
    setTranslationX(x);
    setTranslationY(y);
  }

  public void setBgAlpha(int alpha) {
    mBgAlpha = alpha;
  }

  public void setGradient(int[] colors, float[] stops) {
    // Null, empty or mismatched arrays are ignored, and the previous gradient stays.
    if (colors == null || stops == null || colors.length != stops.length
        || colors.length == 0) {
      return;
    }
    mColors = colors;
    mStops = stops;
    updateGradient();
  }

  public void updateGradient() {
    if (getWidth() <= 0 || getHeight() <= 0) {
      mGradient = null;
    } else {
      // onDraw's translate moves the centre. The radius is the larger side, so in a 200 by 120
      // view the colours run to 200 px, and CLAMP holds the last colour beyond that.
      mGradient = new RadialGradient(0, 0, Math.max(getWidth(), getHeight()), mColors, mStops, Shader.TileMode.CLAMP);
    }
  }

}
