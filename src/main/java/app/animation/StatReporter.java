package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends a hide animation of PressAnimations (type 0 collapses, type 1 fades): the view gets its
 * full alpha and scale back, so a holder that shows it again starts from rest.
 */
public final class StatReporter extends AnimatorListenerAdapter {
   public final int type;
   public final View view;

   public StatReporter(int type, View view) {
      this.type = type;
      this.view = view;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      view.setAlpha(1.0F);
      view.setScaleX(1.0F);
      view.setScaleY(1.0F);
   }
}
