package com.torviria.widget.drawable;

import android.graphics.drawable.VectorDrawable;

import com.torviria.core.utils.VReflectionUtils;

/**
 * A vector drawable backed by the platform VectorDrawable, whose named paths can be looked up to
 * change their colours.
 */
public class VectorDrawableCompat extends VectorCompatDrawable {

    /**
     * The path with this name as a VectorFullPath, or null when the platform drawable has none.
     */
    public Object getTargetByName(String name) {
        if (!(mDelegateDrawable instanceof VectorDrawable)) {
            return null;
        }
        Object target = VReflectionUtils.invokeMethod(mDelegateDrawable, "getTargetByName",
                new Class[]{String.class}, new Object[]{name});
        return target == null ? null : new VectorFullPath(this, target);
    }
}
