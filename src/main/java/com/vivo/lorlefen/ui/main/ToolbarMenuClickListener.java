/*
 * Handles toolbar menu clicks for two screens. Kind 0 treats the activity as HomeActivity, where
 * menuItemId opens the add screen and the popup id shows the popup menu. Any other kind treats it
 * as ForbidActivity, where menuItemId turns on edit mode. Both paths return false, reporting the
 * click as not consumed.
 */
package com.vivo.lorlefen.ui.main;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.lorlefen.ui.add.AddActivity;
import com.vivo.lorlefen.ui.arch.BaseActivity;
import com.vivo.lorlefen.ui.forbid.ForbidActivity;

import experience.util.ExperienceUtils;

import java.lang.ref.WeakReference;

public final class ToolbarMenuClickListener implements VToolbarInternal.OnMenuItemClickListener {
    public final int kind;
    public final BaseActivity activity;
    public final int menuItemId;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {
            case 0: {
                WeakReference<HomeActivity> reference = HomeActivity.currentActivity;
                // The cast requires that kind 0 is only constructed with a HomeActivity; any other
                // activity throws ClassCastException here.
                HomeActivity mainActivity = (HomeActivity) activity;
                int id = item.getItemId();
                // menuItemId opens AddActivity only when ExperienceUtils.isClickAllowed() permits.
                // POPUP_VIEW_ID shows the popup menu anchored to the toolbar's popup view.
                if (id == menuItemId) {
                    if (ExperienceUtils.isClickAllowed()) {
                        Intent addIntent = new Intent(mainActivity.getApplicationContext(), AddActivity.class);
                        mainActivity.startActivity(addIntent);
                    }
                } else if (id == VToolbar.POPUP_VIEW_ID) {
                    View anchor = mainActivity.toolbar.getPopupView();
                    mainActivity.popupMenu.setAnchorView(anchor);
                    mainActivity.popupMenu.show();
                }
                return false;
            }
            default: {
                // Likewise, every non-zero kind must be given a ForbidActivity.
                ForbidActivity forbidActivity = (ForbidActivity) activity;
                // Item ids other than menuItemId are ignored on this screen.
                if (item.getItemId() == menuItemId) {
                    forbidActivity.setEditMode(true);
                }
                return false;
            }
        }
    }

    /**
     * menuItemId is compared against each clicked item's id, and kind picks the branch in
     * onMenuItemClick.
     */
    public ToolbarMenuClickListener(BaseActivity activity, int menuItemId, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.menuItemId = menuItemId;
    }
}
