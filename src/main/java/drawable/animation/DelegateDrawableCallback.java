/*
 * Forwards a child drawable's invalidate, schedule and unschedule requests to the
 * VectorAnimatorDrawable it holds, so they act on that owner. The who argument is ignored, so any
 * drawable using this callback redraws or schedules the owner.
 */
package drawable.animation;

import android.graphics.drawable.Drawable;

public final class DelegateDrawableCallback implements Drawable.Callback {
    public final VectorAnimatorDrawable drawable;

    public DelegateDrawableCallback(VectorAnimatorDrawable drawable) {
        this.drawable = drawable;
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public final void invalidateDrawable(Drawable who) {
        this.drawable.invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        this.drawable.scheduleSelf(what, when);
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public final void unscheduleDrawable(Drawable who, Runnable what) {
        this.drawable.unscheduleSelf(what);
    }
}
