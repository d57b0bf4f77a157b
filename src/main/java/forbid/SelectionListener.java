/*
 * Menu callback for ForbidActivity that acts only on the item with order 0. It counts the selected
 * beans in appList. If any are selected it deletes with true; otherwise it only leaves edit mode.
 */
package forbid;

import talralin.MenuItem;
import talralin.MenuItemCallback;

import com.vivo.lorlefen.ui.forbid.ForbidActivity;

public final class SelectionListener implements MenuItemCallback {

    public final ForbidActivity activity;


    public SelectionListener(ForbidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(MenuItem item) {
        if (item.order == 0) {
            ForbidActivity activity = this.activity;
            int selectedCount = 0;
            for (UserForbidBean bean : activity.appList) {
                if (bean.isSelected) {
                    selectedCount++;
                }
            }
            if (selectedCount == 0) {
                activity.setEditMode(false);
            } else {
                // Edit mode is switched off on the flag and the toolbar directly, before the
                // delete request.
                activity.isEditMode = false;
                activity.toolbar.setEditMode(false);
                activity.viewModel.delete(activity.appList, true);
            }
        }
    }
}
