/*
 * Listens to animator callbacks in three unrelated roles chosen by mode. In mode 0, after an
 * animation ends, it passes text to the search view's listener and hides the search list. In mode
 * 1, it detaches a badge drawable from its view when the animation ends or is cancelled. In mode
 * 2, it refreshes hover targets when the animation starts. When the animation ends, every mode
 * other than 0 and 1 clears a target view's animator set. Because payload and owner are plain
 * Objects cast per mode, the arguments passed in must match the mode's casts.
 */
package search.ui;

import app.badge.BadgeDrawable;
import app.badge.BadgeUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.torviria.widget.search.VSearchView;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.view.TargetView;

import java.util.concurrent.ConcurrentHashMap;

import app.account.info.AccountInfoCache;
import hover.animation.TargetViewAnimator;

public final class SearchAnimatorListener extends AnimatorListenerAdapter {
    // Selects which animation callback this instance implements.
    public final int mode;
    public final Object payload;
    public final Object owner;

    /**
     * The caller picks the mode. Mode 0 needs a VSearchView owner and a String payload. Mode 2
     * needs a TargetViewAnimator owner and a TargetView payload.
     */
    public SearchAnimatorListener(Object obj, Comparable comparable, int i) {
        this.mode = i;
        this.owner = obj;
        this.payload = comparable;
    }

    /**
     * This constructor fixes mode 1, so the badge is detached on both cancel and end.
     */
    public SearchAnimatorListener(BadgeDrawable badgeDrawable, View view) {
        this.mode = 1;
        this.payload = badgeDrawable;
        this.owner = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        switch (this.mode) {
            case 1:
                // On a cancel Android also calls onAnimationEnd, so the detach can run twice for
                // one animation.
                BadgeUtils.detachBadgeDrawable((BadgeDrawable) this.payload, (View) this.owner);
                break;
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                VSearchView vSearchView = (VSearchView) this.owner;
                SearchTextListener searchTextListener = vSearchView.searchStateHelper;
                if (searchTextListener != null) {
                    // The listener gets the text before searchListView is hidden. With no listener,
                    // searchListView is still hidden.
                    searchTextListener.onSearchTextChanged((String) this.payload);
                }
                vSearchView.searchListView.setVisibility(View.INVISIBLE);
                return;
            case 1:
                BadgeUtils.detachBadgeDrawable((BadgeDrawable) this.payload, (View) this.owner);
                return;
            default:
                ((TargetView) this.payload).setUpAnimatorSet(null);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 1:
                // On start, mode 1 does nothing and skips the adapter's default.
                break;
            case 2:
                // The listener's cache field must hold a HoverEventHelper, or the cast below
                // fails.
                AccountInfoCache animatorHandler = ((TargetViewAnimator) this.owner).listener;
                if (animatorHandler != null) {
                    HoverEventHelper hoverEventHelper = (HoverEventHelper) animatorHandler.cache;
                    TargetView targetView = hoverEventHelper.startTarget;
                    // The parent is null-checked before the lookup because ConcurrentHashMap
                    // rejects null keys. refresh still runs whenever a handler exists.
                    if (targetView != null) {
                        View view = targetView.getParent();
                        if (view != null) {
                            ConcurrentHashMap map = hoverEventHelper.targetsMap;
                            // Only a parent already present in targetsMap with a non-null entry
                            // gets its target positions updated.
                            if (map.containsKey(view) && map.get(view) != null) {
                                hoverEventHelper.updateTargetsPosition(view, 1, true);
                            }
                        }
                    }
                    hoverEventHelper.refresh();
                }
                break;
            default:
                super.onAnimationStart(animator);
                break;
        }
    }
}
