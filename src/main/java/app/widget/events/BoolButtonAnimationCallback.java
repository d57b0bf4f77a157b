package app.widget.events;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.torviria.widget.components.switches.VMoveBoolButton;

public final class BoolButtonAnimationCallback extends Animatable2Compat.AnimationCallback {
   public final VMoveBoolButton button;

   public BoolButtonAnimationCallback(VMoveBoolButton button) {
      this.button = button;
   }

   @Override
   public void onAnimationEnd(Drawable drawable) {
      // Each time the drawable's animation ends, loadingDrawable is restarted if set, so it repeats until
      // that field is null or this callback is detached.
      super.onAnimationEnd(drawable);
      AnimatedVectorDrawableCompat loadingDrawable = this.button.loadingDrawable;
      if (loadingDrawable != null) {
         loadingDrawable.start();
      }

   }
}
