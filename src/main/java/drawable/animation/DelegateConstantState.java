/*
 * Wraps another drawable's constant state so that each drawable it creates is itself wrapped in
 * one of two delegating types, chosen by kind. Kind 0 builds a VectorAnimatorDrawable around a
 * fresh delegate and points the delegate's callback at the wrapper; any other kind builds a
 * VectorDrawableCompat whose delegate must be a VectorDrawable. The three newDrawable overloads
 * differ only in whether res and theme are passed through to the wrapped state. canApplyTheme and
 * getChangingConfigurations answer straight from the wrapped state.
 */
package drawable.animation;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import com.torviria.widget.drawable.VectorCompatDrawable;
import com.torviria.widget.drawable.VectorDrawableCompat;

public final class DelegateConstantState extends Drawable.ConstantState {
    /**
     * Fixed at construction: 0 selects the VectorAnimatorDrawable wrapper, and every other value
     * selects VectorDrawableCompat.
     */
    public final int kind;
    public final Drawable.ConstantState delegateState;

    /**
     * The state comes first and the kind second, so callers must keep this argument order.
     */
    public DelegateConstantState(Drawable.ConstantState constantState, int i) {
        super();
        this.kind = i;
        this.delegateState = constantState;
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final boolean canApplyTheme() {
        // Both branches forward the same way, so the answer never depends on kind.
        switch (this.kind) {
            case 0:
                return this.delegateState.canApplyTheme();
            default:
                return this.delegateState.canApplyTheme();
        }
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final int getChangingConfigurations() {
        switch (this.kind) {
            case 0:
                return this.delegateState.getChangingConfigurations();
            default:
                return this.delegateState.getChangingConfigurations();
        }
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable() {
        switch (this.kind) {
            case 0:
                // The wrapper is built with a null argument, and its delegate is set afterwards
                // from the wrapped state.
                VectorAnimatorDrawable vectorAnimatorDrawable = new VectorAnimatorDrawable(null);
                Drawable newDrawable = this.delegateState.newDrawable();
                vectorAnimatorDrawable.mDelegateDrawable = newDrawable;
                // Routing the delegate's callback to the wrapper lets the inner drawable's
                // invalidate and schedule requests reach the wrapper; without it those requests
                // would not reach whoever hosts the wrapper.
                newDrawable.setCallback(vectorAnimatorDrawable.callback);
                return vectorAnimatorDrawable;
            default:
                VectorCompatDrawable vectorDrawableCompat = new VectorDrawableCompat();
                // The cast throws ClassCastException unless the wrapped state produces a
                // VectorDrawable, so a nonzero kind only works with vector drawable states.
                vectorDrawableCompat.mDelegateDrawable = (VectorDrawable) this.delegateState.newDrawable();
                return vectorDrawableCompat;
        }
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable(Resources res) {
        switch (this.kind) {
            case 0:
                VectorAnimatorDrawable vectorAnimatorDrawable = new VectorAnimatorDrawable(null);
                Drawable newDrawable = this.delegateState.newDrawable(res);
                vectorAnimatorDrawable.mDelegateDrawable = newDrawable;
                // As in newDrawable(), the callback must be set on every created delegate, or its
                // redraw requests are lost.
                newDrawable.setCallback(vectorAnimatorDrawable.callback);
                return vectorAnimatorDrawable;
            default:
                VectorCompatDrawable vectorDrawableCompat = new VectorDrawableCompat();
                vectorDrawableCompat.mDelegateDrawable = (VectorDrawable) this.delegateState.newDrawable(res);
                return vectorDrawableCompat;
        }
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable(Resources res, Resources.Theme theme) {
        switch (this.kind) {
            case 0:
                VectorAnimatorDrawable vectorAnimatorDrawable = new VectorAnimatorDrawable(null);
                Drawable newDrawable = this.delegateState.newDrawable(res, theme);
                vectorAnimatorDrawable.mDelegateDrawable = newDrawable;
                newDrawable.setCallback(vectorAnimatorDrawable.callback);
                return vectorAnimatorDrawable;
            default:
                VectorCompatDrawable vectorDrawableCompat = new VectorDrawableCompat();
                // Same cast rule as the other overloads; the theme is handed to the wrapped state
                // unchanged.
                vectorDrawableCompat.mDelegateDrawable = (VectorDrawable) this.delegateState.newDrawable(res, theme);
                return vectorDrawableCompat;
        }
    }
}
