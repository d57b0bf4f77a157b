/*
 * Attaches a badge drawable to an anchor view and plays its show animation when run. It first
 * detaches any previous badge, then refuses to attach if another badge already holds the tag slot
 * for the same gravity. Otherwise it sizes the badge to the anchor's drawing area and draws it as
 * the parent group's foreground or in the anchor's overlay. Anchor tags record both the gravity
 * slot and whether layout and window-focus listeners are registered, and
 * BadgeUtils.detachBadgeDrawable clears the same tags.
 */
package app.badge;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

public final class BadgeAttachRunnable implements Runnable{
    public final BadgeDrawable oldBadge;
    public final View anchorView;
    public final BadgeDrawable badge;
    public final ViewGroup parent;
    public final int mode;
    public BadgeAttachRunnable(BadgeDrawable oldBadge, View anchorView, BadgeDrawable badge, ViewGroup parent, int mode) {
        this.oldBadge = oldBadge;
        this.anchorView = anchorView;
        this.badge = badge;
        this.parent = parent;
        this.mode = mode;
    }
    @Override
    public void run() {
        // Detaching first frees the old badge's gravity slot, so replacing a badge at the same
        // gravity passes the check below.
        BadgeUtils.detachBadgeDrawable(oldBadge,anchorView);
        Object attachedTag = VViewUtils.getTag(anchorView,BadgeUtils.getAttachGravityKeyId(badge.badgeState.getGravity()));
        if(attachedTag instanceof BadgeDrawable){
            VLogUtils.w("VBadgeUtils","attachBadgeDrawable: forbidden add more than one at same gravity");
            return;
        }
        final Rect rect = new Rect();
        anchorView.getDrawingRect(rect);
        badge.setBounds(rect);
        badge.attachToAnchor(parent,anchorView);
        if(badge.getParentGroup()!=null){
            badge.getParentGroup().setForeground(badge);
        }else{
            anchorView.getOverlay().add(badge);
        }
        Object layoutListenerTag = VViewUtils.getTag(anchorView,R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14);
        // The tag keeps the layout and focus listeners from being registered twice on one anchor;
        // the badge itself is stored as the tag.
        if(!(layoutListenerTag instanceof View.OnLayoutChangeListener)){//确保只addonLayoutChangeListener一次
            VViewUtils.setTag(anchorView,R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14,badge);
            anchorView.addOnLayoutChangeListener(badge);
            anchorView.getViewTreeObserver().addOnWindowFocusChangeListener(badge);
        }
        VViewUtils.setTag(anchorView,BadgeUtils.getAttachGravityKeyId(badge.badgeState.getGravity()),badge);
        ValueAnimator animator = badge.animator;
        ValueAnimator scaleAnimator = badge.scaleAnimator;
        if(scaleAnimator== null){
            scaleAnimator = new ValueAnimator();
            badge.scaleAnimator = scaleAnimator;
        }
        badge.shouldScale = true;
        // Mode 1 runs 250 ms with EASE, mode 2 runs 200 ms with EASE_IN_OUT, and any other mode
        // finishes at once.
        if(mode== 1){
            scaleAnimator.setDuration(250L);
            scaleAnimator.setInterpolator(BadgeUtils.EASE);
        }else if(mode== 2){
            scaleAnimator.setDuration(200L);
            scaleAnimator.setInterpolator(BadgeUtils.EASE_IN_OUT);
        }else{
            scaleAnimator.setDuration(0);
            scaleAnimator.setInterpolator(BadgeUtils.EASE_IN_OUT);
        }
        // The animator is reused across attaches, so clearing it first stops handlers from earlier
        // attaches from stacking up.
        scaleAnimator.removeAllUpdateListeners();
        scaleAnimator.removeAllListeners();
        scaleAnimator.addUpdateListener(new BadgeAnimatorUpdateListener(mode,badge, 0));
        scaleAnimator.addListener(new BadgeStartAnimatorListener(mode,badge));
        if(animator!=null){
            if(animator.isRunning()){
                animator.cancel();
            }
        }
        scaleAnimator.setValues(PropertyValuesHolder.ofFloat("alpha",0.0f,1.0f),PropertyValuesHolder.ofFloat("scale",0.0f,1.0f));
        scaleAnimator.start();
    }
}
