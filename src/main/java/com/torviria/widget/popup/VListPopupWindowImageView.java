/*
 * Image view that, once a tint list is set, tints vector drawables with it and clears the tint for
 * any other drawable.
 */
package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VListPopupWindowImageView extends ImageView {

    public VListPopupWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ColorStateList tintList;
    @Override
    public final void setImageDrawable(Drawable drawable) {
        // While tintList is null the current image tint is left as it is.
        if (tintList != null) {
            if (!(drawable instanceof VectorDrawable)) {
                setImageTintList(null);
            }else {
                // The tint is set before super.setImageDrawable, so the new drawable is shown with
                // the right tint.
                setImageTintList(tintList);
            }
        }
        super.setImageDrawable(drawable);
    }
}
