/*
 * Observer that ForbidActivity uses in two modes. Mode 0 receives the bean list and refreshes the
 * screen. Any other mode receives a DeleteResult after a deletion and reports it.
 */
package forbid;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.credential.viewmodels.DeleteResult;
import com.vivo.lorlefen.ui.forbid.ForbidActivity;

import java.util.List;

public final class ForbidObserver implements Observer {

    public final int mode;
    public final ForbidActivity activity;

    public ForbidObserver(ForbidActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        ForbidActivity activity = this.activity;
        switch (this.mode) {

            case 0:
                List<UserForbidBean> items = (List)object;
                // A null or empty result closes the activity instead of showing an empty list.
                if (items == null || items.isEmpty()) {
                    activity.finish();
                    return;
                }
                activity.appList = items;
                activity.refreshEditToolbar();
                ForbidAppAdapter adapter = activity.adapter;
                // The adapter gets the same list object as appList, so flags set on appList beans
                // show on the next bind.
                adapter.items = activity.appList;
                adapter.notifyDataSetChanged();
                return;

            default:
                DeleteResult result = (DeleteResult)object;
                // Edit mode ends even when nothing was deleted.
                activity.setEditMode(false);
                int count = result.count;
                if (count > 0) {
                    // Example: count 3 with toast set selects the plural form for 3 and also
                    // substitutes 3 into the text.
                    if (result.toast) {
                        Resources resources = activity.getResources();
                        int deleteCount = result.count;
                        activity.showToast(resources.getQuantityString(R.plurals.toast_deletion_app, deleteCount, deleteCount));
                    } else if (count == 1) {
                        String label = result.label;
                        if (!TextUtils.isEmpty(label)) {
                            activity.showToast(activity.getString(R.string.toast_delete_app_single, label));
                        }
                    }
                    // The list is queried again only after at least one deletion.
                    activity.viewModel.queryUserForbid();
                }
        }
    }
}
