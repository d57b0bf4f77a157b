package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * One toolbar menu entry: its icon, or its title when it has no icon. It reads as the content
 * description that its menu item carries.
 */
public class VMenuItemView extends TextView {
    public final MenuItem item;

    public VMenuItemView(Context context, MenuItem item) {
        super(context);
        this.item = item;
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public Drawable getIcon() {
        return getCompoundDrawablesRelative()[0];
    }

    /**
     * The land style only changes the vendor's icon size; the icon keeps its own size here.
     */
    public void setIcon(Drawable icon, boolean isLandStyle) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    @Override
    public CharSequence getContentDescription() {
        CharSequence description = item.getContentDescription();
        return description != null ? description : super.getContentDescription();
    }
}
