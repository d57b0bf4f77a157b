/*
 * One observer class serves two streams, chosen by type. Type 0 handles UpdateResult codes; any
 * other type handles a DeleteResult. A successful update leaves edit mode and then either finishes
 * or queries again, so PwRowObserver rebinds the form. A successful delete reports an event,
 * refreshes the cloud password switch, returns result code 2 and finishes.
 */
package com.vivo.lorlefen.ui.detail;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.utils.AccountEventReporter;
import com.vivo.lorlefen.utils.CollectDataUtils;

import java.util.HashMap;

public final class ResultObserver implements Observer {
    public final DetailActivity activity;
    public final int type;

    public ResultObserver(@NonNull DetailActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        switch (type) {
            case 0:
                final UpdateResult result = (UpdateResult) o;
                final int resultCode = result.code;
                final DetailActivity a = this.activity;
                // Code -1 is success; whether the screen closes or reloads depends on the result's
                // finish flag.
                if(resultCode == -1) {
                    a.formHolder.setEditMode(false);
                    if (result.finish) {
                        a.finish();
                    } else {
                        // 重新查询当前密码
                        a.viewModel.query(a.pwId);
                    }

                    return;
                }

                // Codes -2 and -4 show the same failure toast and leave the form in edit mode.
                if (resultCode == -2) {
                    AccountEventReporter
                            .getInstance(a)
                            .showToast(a.getString(R.string.warning_when_update_fail));

                    return;
                }

                if (resultCode == -3) {
                    // Code -3 disables the right toolbar button and warns that the password
                    // already exists.
                    a.toolbar2.setRightButtonEnable(false);
                    AccountEventReporter
                            .getInstance(a)
                            .showToast(a.getString(R.string.password_already_exists));

                    return;
                }

                if(resultCode == -4) {
                    AccountEventReporter
                            .getInstance(a)
                            .showToast(a.getString(R.string.warning_when_update_fail));
                    return;
                }
                // Any other code is ignored.
                return;
            default:
                DeleteResult dr = (DeleteResult) o;
                // A failed delete does nothing, so the screen stays open.
                if (!dr.success) return;
                HashMap<String, String> map = new HashMap<>();
                map.put("click", "1");
                map.put("num", String.valueOf(1));
                CollectDataUtils.uploadEvent("A563|10014", map);
                CloudSyncManager.getInstance().queryPasswordSwitch("4");
                Activity deleteActivity = this.activity;
                // The launching activity gets result code 2 only after a successful delete.
                deleteActivity.setResult(2);
                deleteActivity.finish();
                return;
        }
    }
}
