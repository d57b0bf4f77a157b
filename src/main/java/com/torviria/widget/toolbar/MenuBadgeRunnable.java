/*
 * Looks up a toolbar menu item's view by id, posts a BadgeAttachRunnable on that view's queue and
 * stores the badge drawable in the view's tag. Every input is held in a final field, so the work
 * can wait until run() is called.
 */
package com.torviria.widget.toolbar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;

import app.badge.BadgeAttachRunnable;
import app.badge.BadgeDrawable;
import app.badge.BadgeUtils;
import com.vivo.lorlefen.R;

public final class MenuBadgeRunnable implements Runnable{
    public final VToolbar toolbar;
    public final int menuItemId;
    public final Drawable markDrawable;
    public final Drawable badgeDrawable;
    public final FrameLayout layout;
    public final int offsetPx;

    public MenuBadgeRunnable(VToolbar toolbar, int menuItemId, Drawable markDrawable, Drawable badgeDrawable, FrameLayout layout, int offsetPx) {
        this.toolbar = toolbar;
        this.menuItemId = menuItemId;
        this.markDrawable = markDrawable;
        this.badgeDrawable = badgeDrawable;
        this.layout = layout;
        this.offsetPx = offsetPx;
    }

    @Override
    public final void run() {
        final View menuItemView = VToolbarBaseUtils.getMenuItemView(toolbar, menuItemId);
        if (menuItemView == null) {
            VLogUtils.w("VToolbar", "attachMenuBadgeDrawable: menuItemView is null; maybe your menuItemId is not avaliable");
            return;
        }
        // With no mark drawable supplied, an item that already reports a mark or badge drawable is
        // left alone.
        if (markDrawable == null && toolbar.getMenuMarkDrawableOrVBadgeDrawable(menuItemId) != null) {
            return;
        }
        // Both drawables must be BadgeDrawable instances or these casts throw ClassCastException;
        // a null markDrawable passes its cast.
        BadgeUtils.updateOffsets((BadgeDrawable) badgeDrawable, menuItemView.getResources());
        BadgeUtils.updateOffsets((BadgeDrawable) badgeDrawable, menuItemView.getResources());
        // Attachment runs on a later pass of the view's queue, while the tag below is written at
        // once.
        menuItemView.post(new BadgeAttachRunnable((BadgeDrawable) markDrawable, menuItemView, (BadgeDrawable) badgeDrawable, layout, offsetPx));
        VViewUtils.setTag(menuItemView, R.id.torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0, badgeDrawable);
    }
}
