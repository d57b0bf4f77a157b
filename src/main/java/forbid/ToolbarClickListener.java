/*
 * Toolbar click handler for ForbidActivity. Mode 0 scrolls the list to the start, 1 finishes the
 * activity and 2 leaves edit mode. Mode 3 selects every app, and any other mode clears every
 * selection.
 */
package forbid;

import android.view.View;

import com.vivo.lorlefen.ui.forbid.ForbidActivity;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int mode;
    public final ForbidActivity activity;

    public ToolbarClickListener(ForbidActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ForbidActivity activity = this.activity;
        switch (this.mode) {

            case 0:
                activity.recyclerView.smoothScrollToStart();
                return;

            case 1:
                activity.finish();
                return;

            case 2:
                activity.setEditMode(false);
                return;

            case 3:
                // The flags live on the appList beans that the adapter also holds, so one full
                // refresh redraws every checkbox. updateSelectAllButton gets the new state.
                for (UserForbidBean item : activity.appList) {
                    item.isSelected = true;
                }
                activity.adapter.notifyDataSetChanged();
                activity.updateSelectAllButton(true);
                return;

            default:
                for (UserForbidBean item : activity.appList) {
                    item.isSelected = false;
                }
                activity.adapter.notifyDataSetChanged();
                activity.updateSelectAllButton(false);
        }
    }
}
