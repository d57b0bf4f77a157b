/*
 * Runs one of several deferred jobs, chosen by the taskType given at construction. Type 0 sends a
 * weekly autofill report and then combines the cloud-switch status with a passkey export result.
 * Type 1 deletes all passkeys, type 2 queries the password switch with "4", and types 3 and 4
 * reset selections on the live HomeActivity. Any other value queries both the password and the
 * passkey switch with "1". The runnable holds nothing but taskType, so one instance can be posted
 * repeatedly.
 */
package app.core;

import androidx.lifecycle.ViewModelProvider;

import account.security.AppUtils;

import cloud.talnovik.ui.ResultConsumer;

import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.cloud.PasswordModule;
import com.vivo.lorlefen.credential.viewmodels.ExportResult;
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModel;
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModelFactory;
import com.vivo.lorlefen.credential.viewmodels.SharedViewModelStoreOwner;
import com.vivo.lorlefen.ui.main.HomeActivity;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.PasskeyMerger;
import com.vivo.lorlefen.utils.SevenDayReportCallback;

import java.lang.ref.Reference;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public final class DelayedTaskRunnable implements Runnable
{
    /**
     * Chooses the branch in run(); values outside 0 to 4 go to the default branch.
     */
    public final int taskType;

    public DelayedTaskRunnable(
            int i)
    {
        this.taskType = i;
    }

    @Override
    public final void run()
    {
        CompletableFuture passkeyFuture;
        switch (this.taskType)
        {
            case 0:
                // Locking on CollectDataUtils.class makes the read, check and write of
                // last_send_same_data atomic for callers that lock the same class, so two
                // concurrent runs cannot both report.
                synchronized (CollectDataUtils.class)
                {
                    // Math.abs treats a stored time in the future the same as one in the past. For
                    // example, a last send 8 days ago gives more than 7 days, so the report runs,
                    // while 6 days skips the whole block.
                    if (Math.abs(
                            AppUtils.getLongPref(
                                    "last_send_same_data")
                                    - System.currentTimeMillis())
                            > TimeUnit.DAYS.toMillis(
                            7L))
                    {
                        CollectDataUtils.reportAutofillStats();
                        // The timestamp is written before the asynchronous work starts, so another
                        // run within 7 days skips even if those futures later fail.
                        AppUtils.putLongPref(
                                "last_send_same_data",
                                System.currentTimeMillis());

                        CompletableFuture pwdFuture = new CompletableFuture<>();
                        // When the password module is not ready, the future completes at once with
                        // false, so the combine step never waits on it.
                        if (PasswordModule.ready)
                        {
                            CloudSyncManager.getInstance()
                                    .getCloudSwitchStatus2(
                                            new ResultConsumer(
                                                    pwdFuture,
                                                    3));
                        }
                        else
                        {
                            pwdFuture.complete(false);
                        }
                        // Every path leaves passkeyFuture either taken from the export task or
                        // completed with -1 (no task pair returned) or -2 (passkeys unsupported).
                        passkeyFuture = new CompletableFuture<>();

                        if (CommonUtil.isPasskeySupported())
                        {
                            Pair pair = new ViewModelProvider(
                                    SharedViewModelStoreOwner.INSTANCE,
                                    new PasskeyViewModelFactory()).get(PasskeyViewModel.class)
                                    .startLocalExportTask();
                            if (pair != null)
                            {
                                // The export task's future is the second element of the returned
                                // pair.
                                passkeyFuture = (CompletableFuture) pair.getSecond();
                            }
                            else
                            {
                                passkeyFuture.complete(
                                        new ExportResult(
                                                -1,
                                                null));
                            }
                        }
                        else
                        {
                            passkeyFuture.complete(
                                    new ExportResult(
                                            -2,
                                            null));
                        }
                        // PasskeyMerger runs on the async pool once both futures are complete, and
                        // SevenDayReportCallback receives its result or the failure.
                        pwdFuture.thenCombineAsync(
                                        passkeyFuture,
                                        new PasskeyMerger())
                                .whenComplete(
                                        new SevenDayReportCallback());
                    }
                }
                break;
            case 1:
                // Obtained through SharedViewModelStoreOwner, so the provider returns the
                // PasskeyViewModel already held in that store if there is one.
                PasskeyViewModel viewModel = new ViewModelProvider(
                        SharedViewModelStoreOwner.INSTANCE,
                        new PasskeyViewModelFactory()).get(PasskeyViewModel.class);
                viewModel.deleteAll();
                break;
            case 2:
                CloudSyncManager.getInstance()
                        .queryPasswordSwitch(
                                "4");
                break;
            case 3:
                // HomeActivity is held by a reference; a cleared reference, or an activity that is
                // destroyed or finishing, means no reset is done.
                Reference reference = HomeActivity.currentActivity;
                if (reference != null)
                {
                    HomeActivity homeActivity = (HomeActivity) reference.get();
                    if (homeActivity != null
                            && !homeActivity.isDestroyed()
                            && !homeActivity.isFinishing())
                    {
                        homeActivity.resetCredentialSelection();
                    }
                    else
                    {
                        // When the activity is gone or closing, hasResumed is cleared instead of
                        // resetting the selection; nothing changes when currentActivity itself is
                        // null.
                        HomeActivity.hasResumed = false;
                    }
                }
                break;
            case 4:
                reference = HomeActivity.currentActivity;
                if (reference != null)
                {
                    final HomeActivity homeActivity = (HomeActivity) reference.get();
                    if (homeActivity != null
                            && !homeActivity.isDestroyed()
                            && !homeActivity.isFinishing())
                    {
                        // Unlike type 3, an unusable activity here leaves hasResumed unchanged.
                        homeActivity.resetDataSelection();
                    }
                }
                break;
            default:
                CloudSyncManager.getInstance()
                        .queryPasswordSwitch("1");
                CloudSyncManager.getInstance()
                        .queryPassKeySwitch("1");
                break;
        }
    }
}
