/*
 * Static helpers for badges attached to views. They hold the shared easing curves for the show
 * animation, detach a badge and undo what attachment did, and map a gravity to the view-tag key
 * that allows one badge per position. They also apply toolbar menu item offsets.
 */
package app.badge;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;

import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

public abstract class BadgeUtils {

    public static final Interpolator EASE_IN_OUT = VPathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1);
    public static final Interpolator EASE = VPathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1);

    /**
     * A null badge or view is ignored. Otherwise it removes the focus listener, and the layout
     * listener only when the anchor's tag holds one. It clears the gravity slot so another badge
     * can attach there, removes the drawing from the parent's foreground or the overlay, and drops
     * the badge's links to parent and anchor.
     */
    public static void detachBadgeDrawable( BadgeDrawable badge,  View v) {
        if(badge==null||v==null){
            return;
        }
        v.getViewTreeObserver().removeOnWindowFocusChangeListener(badge);
        Object layoutListenerTag = VViewUtils.getTag(v,R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14);
        if(layoutListenerTag instanceof View.OnLayoutChangeListener){
            VViewUtils.setTag(v,R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14,null);
            v.removeOnLayoutChangeListener((View.OnLayoutChangeListener) layoutListenerTag);
        }
        BadgeStateHolder state = badge.badgeState;
        VViewUtils.setTag(v,getAttachGravityKeyId(state.getGravity()),null);
        if(badge.getParentGroup()!=null){
            badge.getParentGroup().setForeground(null);
        }else{
            v.getOverlay().remove(badge);
        }
        badge.parentGroup = null;
        badge.anchorView = null;
        // reset the offsets read from the badge attributes
        state.overrideState.horizontalOffsetWithoutText=0;
        // Horizontal offsets are zeroed in both the override and the resolved state, and bounds
        // are refreshed after each pair, before the badge offset is cleared.
        state.state.horizontalOffsetWithoutText=0;
        badge.updateBadgeBounds();
        state.overrideState.horizontalOffsetWithText=0;
        state.state.horizontalOffsetWithText = 0;
        badge.updateBadgeBounds();

        //clear offset
        badge.setBadgeOffset(0);
    }

    /**
     * Only the six top, center-vertical and bottom combinations with START or END get their own
     * key. Any other gravity, such as TOP alone, shares the fallback key, so two such badges block
     * each other on one anchor.
     */
    public static int getAttachGravityKeyId(int gravity){
        if(gravity==(Gravity.TOP|Gravity.END)){
            return R.id.torviria_vbadgedrawable_attach_anchorview_gravity_top_end_key_rom14;
        }else if(gravity== (Gravity.TOP|Gravity.START)){
            return R.id.torviria_vbadgedrawable_attach_anchorview_gravity_top_start_key_rom14;
        }else if(gravity==(Gravity.CENTER_VERTICAL|Gravity.END)){
            return R.id.torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_end_key_rom14;
        } else if(gravity== (Gravity.CENTER_VERTICAL|Gravity.START)) {
            return R.id.torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_start__key_rom14;
        } else if(gravity==(Gravity.BOTTOM|Gravity.END)){
            return R.id.torviria_vbadgedrawable_attach_anchorview_gravity_bottom_end_key_rom14;
        }else if(gravity== (Gravity.BOTTOM|Gravity.START)){
            return R.id.torviria_vbadgedrawable_attach_anchorview_gravity_bottom_start_key_rom14;
        }
        return R.id.torviria_vbadgedrawable_attach_anchorview_gravity_noavaliable_key_rom14;
    }

    /**
     * Applies the toolbar action menu item offsets to the {@link BadgeDrawable}.
     * Badges centered vertically get no vertical offset.
     *
     * @param badge the BadgeDrawable.
     * @param res the Resources.
     */
    public static void updateOffsets( BadgeDrawable badge, Resources res) {
        int gravity = badge.badgeState.getGravity();
        // The horizontal offset is the negated dimension, so a 4 px dimension shifts the badge by
        // -4 px; it is written to both the override and the resolved state.
        final Integer offset = -res.getDimensionPixelOffset(R.dimen.torviria_vbadge_toolbar_action_menu_item_horizontal_offset_rom13_5);
        badge.badgeState.overrideState.additionalHorizontalOffset = offset;
        badge.badgeState.state.additionalHorizontalOffset = offset;
        badge.updateBadgeBounds();
        // Vertically centered badges get a badge offset of 0 instead of the toolbar vertical
        // offset.
        if(gravity==(Gravity.CENTER_VERTICAL|Gravity.END) || gravity==(Gravity.CENTER_VERTICAL|Gravity.START)){
            badge.setBadgeOffset(0);
        }else{
            badge.setBadgeOffset(res.getDimensionPixelOffset(R.dimen.torviria_vbadge_toolbar_action_menu_item_vertical_offset_rom13_5));
        }
    }

}
