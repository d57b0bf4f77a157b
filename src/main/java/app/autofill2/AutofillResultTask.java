/*
 * Delivers the outcome of an autofill update or save request as a Runnable. Mode 0 handles an
 * update result and any other mode handles a save result; -1 counts as success and any other code
 * as failure. Both paths reach the Context through the callback task's target and its
 * AutofillHelper, then show a toast. Failure also writes an error log. Success also either queries
 * the password switch or refreshes the home screen.
 */
package app.autofill2;

import android.content.Context;
import android.widget.Toast;

import app.account.CallbackTask;

import com.google.common.reflect.UpdatePromptCallback;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.ui.main.HomeActivity;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.ForbidInsertHelper;

import java.lang.ref.Reference;

public final class AutofillResultTask implements Runnable {

    public final Runnable task;

    public final int result;

    public final int mode;

    /**
     * task must be a CallbackTask whose target matches the mode: an UpdatePromptCallback for mode
     * 0 and a ForbidInsertHelper otherwise; a mismatch fails with ClassCastException in run.
     */
    public AutofillResultTask(Runnable task, int result, int mode) {

        this.mode = mode;
        this.task = task;
        this.result = result;

    }

    @Override
    public final void run() {

        switch(mode) {

            default:
                Object obj = task;
                int code = result;

                requestAppSignResult((CallbackTask)obj, code);
                break;

            case 0:

                obj = task;
                 code = result;

                if (code == -1) {

                    Toast.makeText((Context) ((AutofillHelper) ((UpdatePromptCallback) ((CallbackTask) obj).target).helper).view, R.string.autofill_update_success, Toast.LENGTH_SHORT).show();
                    CloudSyncManager cloudSyncManager = CloudSyncManager.getInstance();
                    cloudSyncManager.queryPasswordSwitch("3");
                } else {
                    Toast.makeText((Context) ((AutofillHelper) ((UpdatePromptCallback) ((CallbackTask) obj).target).helper).view, R.string.autofill_update_fail, Toast.LENGTH_SHORT).show();
                    CipherUtils.reportFfpmLog(2, "10093_5", "showUpdateDialog >> update failed", 1);
                }

                break;

        }

    }


    /**
     * The target's payload must be a PwRow and its owner an AutofillHelper built from a Context;
     * on success the app-sign count is reported before the toast is shown.
     */
    private void requestAppSignResult(CallbackTask callbackTask, int result) {

        if (result == -1) {

            PwRow passwordRow = (PwRow) ((ForbidInsertHelper) callbackTask.target).payload;
            CollectDataUtils.reportAppSignCount("2", passwordRow.pkgName, passwordRow.appSign, passwordRow.componentName);

            Toast.makeText((Context) ((AutofillHelper) ((ForbidInsertHelper) callbackTask.target).owner).view,
                    R.string.autofill_save_success, Toast.LENGTH_SHORT).show();

            Reference weakReference = HomeActivity.currentActivity;
            // The home screen is refreshed only while the weakly held activity still exists and is
            // neither destroyed nor finishing; otherwise the save only shows its toast.
            if (weakReference != null) {
                HomeActivity homeActivity = (HomeActivity) weakReference.get();
                if (homeActivity != null && (!homeActivity.isDestroyed()) && (!homeActivity.isFinishing())) {
                    homeActivity.resetDataSelection();
                }
            }

        } else {
            Toast.makeText((Context) ((AutofillHelper) ((ForbidInsertHelper) callbackTask.target).owner).view,
                    R.string.autofill_save_fail, Toast.LENGTH_SHORT).show();

            CipherUtils.reportFfpmLog(2, "10093_5", "showInsertDialog >> save failed", 1);
        }

    }

}
