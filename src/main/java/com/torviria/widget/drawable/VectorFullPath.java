package com.torviria.widget.drawable;

/**
 * One named path of a VectorDrawableCompat (the name its caller uses); it recolours the path's
 * stroke.
 */
public final class VectorFullPath {
    private final VectorDrawableCompat drawable;
    private final Object path;

    VectorFullPath(VectorDrawableCompat drawable, Object path) {
        this.drawable = drawable;
        this.path = path;
    }

    public void setStrokeColor(int color) {
        com.torviria.core.utils.VReflectionUtils.invokeMethod(path, "setStrokeColor",
                new Class[]{int.class}, new Object[]{color});
        drawable.mDelegateDrawable.invalidateSelf();
    }
}
