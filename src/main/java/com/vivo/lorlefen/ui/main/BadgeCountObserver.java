package com.vivo.lorlefen.ui.main;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Mirrors the observed list's size into the adapter's badge count and the header badge. The data
 * must be a List, or the cast throws.
 */
public final class BadgeCountObserver implements Observer {
    public final HomeActivity activity;

    public BadgeCountObserver(HomeActivity hostActivity) {
        this.activity = hostActivity;
    }

    @Override
    public final void onChanged(Object data) {
        List list = (List) data;

        // Store the count on the adapter and show it on the header badge, hiding the badge when it is zero
        CredentialAdapter adapter = activity.listAdapter;
        int count = adapter.badgeCount = list.size();
        SecurityCardViewHolder holder = adapter.headerHolder;
        // The count is stored on the adapter before this check, so it is kept even when no header
        // holder is bound.
        if (holder != null) {
            View badgeView = holder.elvaToTip;
            if (count == 0) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                adapter.headerHolder.elvaToCount.setText(String.valueOf(adapter.badgeCount));
            }
        }
    }
}
