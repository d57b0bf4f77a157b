/*
 * Handles taps in the home screen's popup menu, branching on the row id passed as the last
 * argument rather than on position. Id 0 retitles the screen and turns on edit mode, while id 1
 * opens the top search with an animation and raises its layout above other views.
 */
package com.vivo.lorlefen.ui.main;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.AdapterView;

import com.torviria.widget.search.VSearchView;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CollectDataUtils;

import java.lang.ref.WeakReference;

import search.ui.LayoutChangeListener;

/**
 * Popup index 0 enters multiple selection and index 1 opens the top search. Every click ends with
 * popupMenu.dismiss().
 */
public final class HomeItemClickListener implements AdapterView.OnItemClickListener {
    public final HomeActivity activity;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long index) {
        HomeActivity activity = this.activity;

        if (index == 0) {
            activity.setTitle(R.string.enter_multiple_selection_mode);

            WeakReference<HomeActivity> reference = HomeActivity.currentActivity;
            activity.setEditMode(true);
        } else if (index == 1) {
            VSearchView searchView = activity.topSearchView;
            // Start the search view's open animation unless it is already open or animating
            if (!searchView.isSwitchingToSearch && !searchView.isAnimating() && searchView.heightView != null) {
                searchView.isSwitchingToSearch = true;
                // A LayoutChangeListener kind 1 is posted only when no layout is already pending,
                // avoiding a duplicate post.
                if (!searchView.pendingLayout) {
                    searchView.post(new LayoutChangeListener(searchView, 1));
                }
                AnimatorSet set = new AnimatorSet();
                set.playTogether(searchView.createTranslateAnimator(true), searchView.createHeightAnimator(true), searchView.createIndicatorAnimator(true),
                        searchView.createCancelAnimator(true), searchView.createSearchAnimatorWithSteps(true));
                set.start();
            }
            // Bringing the search layout to the front and reporting the click still happen when
            // the animation was skipped.
            activity.topSearchLayout.bringToFront();
            CollectDataUtils.reportClickEvent("A563|10008");
        }

        activity.popupMenu.dismiss();
    }

    public HomeItemClickListener(HomeActivity mainActivity) {
        this.activity = mainActivity;
    }

}
