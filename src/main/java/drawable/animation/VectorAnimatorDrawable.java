/*
 * Wraps a drawable inflated from XML and hands drawing, bounds, alpha, color filter, opacity,
 * mutation and constant state to it. inflate must run first. Until it sets mDelegateDrawable,
 * drawing does nothing, the size reports -1 and start or stop have no effect. Animation control
 * reaches the delegate only when it is Animatable, and callbacks only when it is an
 * AnimatedVectorDrawable. clearAnimationCallbacks also detaches the listener from the State's
 * animator set and empties the local callback list.
 */
package drawable.animation;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.torviria.widget.drawable.VectorDrawableCompat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An animated vector: the platform drawable inflated from the XML does the drawing and the
 * animation, and this wrapper passes everything on to it.
 */
public final class VectorAnimatorDrawable extends Drawable implements Animatable2 {
    public static int flag;
    public final Context context;
    public Drawable mDelegateDrawable;
    /**
     * Set on the delegate in inflate and built around this wrapper.
     */
    public final DelegateDrawableCallback callback = new DelegateDrawableCallback(this);
    public final State animatedVectorState = new State();
    public ArrayList animationCallbacks;
    public HoverAnimatorListener animatorListener;

    /**
     * The animator set and vector used when no platform drawable does the work.
     */
    public static final class State {
        public final AnimatorSet animatorSet = new AnimatorSet();
        public VectorDrawableCompat vectorDrawable;
    }

    public VectorAnimatorDrawable(Context context) {
        this.context = context;
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // The drawable class follows from the current XML tag, so the delegate's type depends on
        // the resource. Parse errors propagate to the caller.
        this.mDelegateDrawable = Drawable.createFromXmlInner(r, parser, attrs, theme);
        this.mDelegateDrawable.setCallback(this.callback);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.mDelegateDrawable != null) {
            this.mDelegateDrawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (this.mDelegateDrawable != null) {
            this.mDelegateDrawable.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means no intrinsic size, so before inflate the drawable takes whatever bounds it is
        // given.
        return this.mDelegateDrawable != null ? this.mDelegateDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.mDelegateDrawable != null ? this.mDelegateDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (this.mDelegateDrawable != null) {
            this.mDelegateDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (this.mDelegateDrawable != null) {
            this.mDelegateDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, the answer that assumes nothing about the content.
        return this.mDelegateDrawable != null ? this.mDelegateDrawable.getOpacity() : -3;
    }

    @Override
    public Drawable mutate() {
        if (this.mDelegateDrawable != null) {
            this.mDelegateDrawable.mutate();
        }
        // Returns the wrapper, not the delegate, so callers keep holding this object after mutate.
        return this;
    }

    @Override
    public ConstantState getConstantState() {
        // Without a delegate there is no constant state, so the drawable cannot be copied through
        // one before inflate.
        return this.mDelegateDrawable == null ? null : new DelegateConstantState(this.mDelegateDrawable.getConstantState(), 0);
    }

    @Override
    public void start() {
        // A delegate of a type that cannot animate ignores start without any error.
        if (this.mDelegateDrawable instanceof Animatable) {
            ((Animatable) this.mDelegateDrawable).start();
        }
    }

    @Override
    public void stop() {
        if (this.mDelegateDrawable instanceof Animatable) {
            ((Animatable) this.mDelegateDrawable).stop();
        }
    }

    @Override
    public boolean isRunning() {
        // False before inflate, or when the delegate cannot animate.
        return this.mDelegateDrawable instanceof Animatable && ((Animatable) this.mDelegateDrawable).isRunning();
    }

    @Override
    public void registerAnimationCallback(AnimationCallback callback) {
        // For any other delegate the registration is dropped, and unregisterAnimationCallback
        // returns false.
        if (this.mDelegateDrawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) this.mDelegateDrawable).registerAnimationCallback(callback);
        }
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        return this.mDelegateDrawable instanceof AnimatedVectorDrawable
                && ((AnimatedVectorDrawable) this.mDelegateDrawable).unregisterAnimationCallback(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        if (this.mDelegateDrawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) this.mDelegateDrawable).clearAnimationCallbacks();
        }
        // The field is nulled after removal, so a second call skips the animator set.
        if (this.animatorListener != null) {
            this.animatedVectorState.animatorSet.removeListener(this.animatorListener);
            this.animatorListener = null;
        }
        if (this.animationCallbacks != null) {
            this.animationCallbacks.clear();
        }
    }
}
