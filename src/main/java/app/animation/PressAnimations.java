/*
 * Animation helpers for press feedback and simple hide and fade effects on views. Press state
 * lives in view tags: TouchFeedbackListener builds and caches a press-down animator on touch.
 * pressDown here cancels that animator, reads its current scale and alpha, and plays a cached
 * release animator back to full size and opacity. The remaining helpers fire one-off
 * ObjectAnimator sets for collapsing, fading, sliding and alpha changes. getFontScaleLevel maps
 * the system font scale to a level number.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

public abstract class PressAnimations {
   /**
    * Cubic Bezier curves given as two control points; easeInSoft and easeInAlt use the same
    * points, as do easeStandard and easeStandardAlt.
    */
   public static final PathInterpolator easeInAlt;
   public static final PathInterpolator easeInOut;
   public static final PathInterpolator easeInSoft;
   public static final PathInterpolator easeOutSoft;
   public static final PathInterpolator easeStandard;
   public static final PathInterpolator easeStandardAlt;
   /**
    * Curve shared by the press-down animator in TouchFeedbackListener and the release animator in
    * pressDown.
    */
   public static final Interpolator springInterpolator = VPathInterpolatorCompat.create(0.25F, 0.45F, 0.3F, 1.0F);

   static {
      easeInOut = new PathInterpolator(0.4F, 0.0F, 0.6F, 1.0F);
      easeInSoft = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
      easeStandard = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
      easeInAlt = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
      easeStandardAlt = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
      easeOutSoft = new PathInterpolator(0.15F, 0.22F, 0.57F, 1.0F);
   }

   /**
    * Returns 1 plus the index of the first system level the font scale does not exceed, -1 for a
    * null context, and 3 when no level matches. If the levels were {1.0, 1.1}, a scale of 1.1
    * fails the first test and passes the second, giving 2.
    */
   public static int getFontScaleLevel(Context context) {
      if(context == null) {
         return -1;
      } else {
         float fontScale = context.getApplicationContext().getResources().getConfiguration().fontScale;
         float[] levels = VFontSizeLimitUtils.getSysLevel();

         for(int level = 0; level < levels.length; ++level) {
            // The 0.001 margin lets a scale equal to a level still match despite float rounding.
            if(fontScale < levels[level] + 0.001) {
               return level + 1;
            }
         }

         return 3;
      }
   }

   /**
    * Plays the release half of the press feedback: stops any stored press-down or earlier release
    * animator and animates scale and alpha back to 1. Duration is a tag value read through
    * VStringUtils.safeUnboxInteger, with 250 as its fallback argument, when the view passes
    * isViewEnableClick. Otherwise it is 0, so the view snaps back at once.
    */
   public static void pressDown(View view) {
      long duration;
      if(VViewUtils.isViewEnableClick(view)) {
         duration = (long)VStringUtils.safeUnboxInteger(VViewUtils.getTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14), 250);
      } else {
         duration = 0L;
      }

      Object downTag = VViewUtils.getTag(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
      Object upTag = VViewUtils.getTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
      Object typeTag = VViewUtils.getTag(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
      Object scaleTag = VViewUtils.getTag(view, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
      Object alphaTag = VViewUtils.getTag(view, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);
      ValueAnimator downAnimator;
      if(downTag instanceof ValueAnimator) {
         downAnimator = (ValueAnimator)downTag;
      } else {
         downAnimator = null;
      }

      ValueAnimator upAnimator;
      if(upTag instanceof ValueAnimator) {
         upAnimator = (ValueAnimator)upTag;
      } else {
         upAnimator = null;
      }

      // Missing or mistyped tags fall back to flags 2 (alpha only in ScaleAlphaUpdateListener),
      // scale 0.9 and alpha 0.3, the same values the press-down ends at by default.
      int animType;
      if(typeTag instanceof Integer) {
         animType = ((Integer)typeTag).intValue();
      } else {
         animType = 2;
      }

      float startScaleX;
      if(scaleTag instanceof Float) {
         startScaleX = ((Float)scaleTag).floatValue();
      } else {
         startScaleX = 0.9F;
      }

      // Scale is uniform unless a running press-down supplies separate X and Y values.
      float startScaleY = startScaleX;
      float startAlpha;
      if(alphaTag instanceof Float) {
         startAlpha = ((Float)alphaTag).floatValue();
      } else {
         startAlpha = 0.3F;
      }

      // continue from wherever a running press animation currently is
      if(downAnimator != null) {
         if(downAnimator.isRunning()) {
            startScaleX = ((Float)downAnimator.getAnimatedValue("scaleX")).floatValue();
            startScaleY = ((Float)downAnimator.getAnimatedValue("scaleY")).floatValue();
            startAlpha = ((Float)downAnimator.getAnimatedValue("alpha")).floatValue();
            downAnimator.cancel();
         }

         // Stripped whether or not it was running, so the cached press-down animator holds no
         // callbacks until TouchFeedbackListener adds one on the next touch.
         downAnimator.removeAllUpdateListeners();
         downAnimator.removeAllListeners();
      }

      // A running earlier release is cancelled without reading its values; the new one restarts
      // from the press-down values or the tag defaults.
      if(upAnimator != null) {
         if(upAnimator.isRunning()) {
            upAnimator.cancel();
         }

         upAnimator.removeAllUpdateListeners();
         upAnimator.removeAllListeners();
      }

      // Created once per view and cached in its tag, so later calls reconfigure the same animator.
      if(upAnimator == null) {
         upAnimator = new ValueAnimator();
         upAnimator.setInterpolator(springInterpolator);
         VViewUtils.setTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14, upAnimator);
      }

      upAnimator.setDuration(duration);
      upAnimator.removeAllUpdateListeners();
      // Mode 1 applies scale and/or alpha according to the bits of animType.
      upAnimator.addUpdateListener(new ScaleAlphaUpdateListener(animType, 1, view));
      // With the defaults after a finished press-down, this runs scale 0.9 to 1 and alpha 0.3 to
      // 1.
      upAnimator.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{startScaleX, 1.0F}), PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{startScaleY, 1.0F}), PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{startAlpha, 1.0F})});
      upAnimator.start();
   }

   /**
    * Hides a view; a null view is ignored. With collapse, alpha and both scales go from 1 to 0
    * together. Otherwise alpha drops over 150 ms on easeOutSoft while scale shrinks only to 0.9
    * over 350 ms. StatReporter receives 0 or 1 to tell the two cases apart.
    */
   public static void animateHide(View view, boolean collapse) {
      if(view != null) {
         PathInterpolator interpolator = easeStandardAlt;
         AnimatorSet set;
         if(collapse) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 0.0F});
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 0.0F});
            set = new AnimatorSet();
            set.playTogether(new Animator[]{alphaAnimator, scaleXAnimator, scaleYAnimator});
            // Duration set on the set overrides each child's, so all three run 350 ms on the same
            // curve.
            set.setDuration(350L);
            set.setInterpolator(interpolator);
            set.addListener(new StatReporter(0, view));
            set.start();
         } else {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
            alphaAnimator.setDuration(150L);
            alphaAnimator.setInterpolator(easeOutSoft);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 0.9F});
            scaleXAnimator.setDuration(350L);
            scaleXAnimator.setInterpolator(interpolator);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 0.9F});
            scaleYAnimator.setDuration(350L);
            scaleYAnimator.setInterpolator(interpolator);
            // No set-wide duration here, so each child keeps its own and the set ends after the
            // longest, 350 ms.
            AnimatorSet fadeSet = new AnimatorSet();
            fadeSet.playTogether(new Animator[]{alphaAnimator, scaleXAnimator, scaleYAnimator});
            fadeSet.addListener(new StatReporter(1, view));
            fadeSet.start();
         }

      }
   }

   /**
    * Slides one view horizontally over a fixed 300 ms while fading another over alphaDuration,
    * both starting together. Nothing happens unless both views are non-null.
    */
   public static void animateTranslateAlpha(View moved, View faded, float fromX, float toX, float fromAlpha, float toAlpha, long alphaDuration) {
      if(moved != null && faded != null) {
         AnimatorSet set = new AnimatorSet();
         ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(moved, "translationX", new float[]{fromX, toX});
         ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(faded, "alpha", new float[]{fromAlpha, toAlpha});
         translateAnimator.setDuration(300L);
         translateAnimator.setInterpolator(easeStandard);
         alphaAnimator.setDuration(alphaDuration);
         alphaAnimator.setInterpolator(easeInAlt);
         set.playTogether(new Animator[]{translateAnimator, alphaAnimator});
         set.start();
      }
   }

   /**
    * Fixed 200 ms fade whose listener, with type 0, sets the view GONE at the end when hideOnEnd
    * is true.
    */
   public static void animateAlpha(View view, float fromAlpha, float toAlpha, PathInterpolator interpolator, boolean hideOnEnd) {
      animateAlphaTo(view, fromAlpha, toAlpha, 200L, interpolator, new VisibilityAnimatorListener(view, 0, hideOnEnd));
   }

   public static void animateAlphaTo(View view, float fromAlpha, float toAlpha, long duration, PathInterpolator interpolator, Animator.AnimatorListener listener) {
      // Only VISIBLE views animate. Others are skipped, and their listener never
      // fires.
      if(view != null && view.getVisibility() == View.VISIBLE) {
         // fromAlpha is applied at once through VViewUtils.setViewAlpha, before the animator
         // starts; with a null listener nothing runs when it ends.
         VViewUtils.setViewAlpha(view, fromAlpha);
         ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{fromAlpha, toAlpha});
         if(listener != null) {
            animator.addListener(listener);
         }

         animator.setDuration(duration);
         animator.setInterpolator(interpolator);
         animator.start();
      }
   }
}
