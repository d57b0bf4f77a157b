/*
 * One Consumer serving five unrelated callbacks; kind picks both how target is cast and how the
 * value is read, so callers must pair them as the switch expects or accept throws
 * ClassCastException. Kind 0 turns a cloud switch status into an IntroService dialog for
 * IntroNotifier, kind 1 passes a switch result to OpenCloudActivity, kind 2 launches or looks up
 * an app from a detail row, kind 3 completes a CompletableFuture, and any other kind opens the
 * detail screen for a chosen password.
 */
package cloud.talnovik.ui;

import android.content.Context;
import android.content.Intent;

import androidx.core.util.Consumer;

import com.vivo.lorlefen.cloud.intro.IntroService;
import com.vivo.lorlefen.cloud.intro.OpenCloudActivity;
import com.vivo.lorlefen.ui.detail.DetailActivity;
import com.vivo.lorlefen.ui.detail.PwRowObserver;
import com.vivo.lorlefen.ui.detail.UsageItem;
import com.vivo.lorlefen.ui.weak.ElvaToActivity;
import com.vivo.lorlefen.utils.CollectDataUtils;

import java.util.concurrent.CompletableFuture;

import app.util.AppUtils;

import vivo.util.VLog;

public final class ResultConsumer implements Consumer {
    public final Object target;
    public final int kind;

    public ResultConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        Object target = this.target;
        switch(this.kind) {
            case 0: {
                Integer num = (Integer) value;
                IntroNotifier introNotifier = (IntroNotifier) target;
                introNotifier.markDialogShown();
                // Status 0 starts the open-directly dialog and -1 the enable-E2EE dialog; any
                // other value starts nothing, yet the intro is already marked shown, so it will
                // not be offered again.
                int status = num;
                Context context = introNotifier.context;
                Intent intent;
                if (status != 0) {
                    if (status != -1) {
                        return;
                    }
                    intent = new Intent(context, IntroService.class);
                    intent.putExtra("INTRO_TYPE", "INTRO_ENABLE_E2EE_DIALOG");
                }
                else {
                    intent = new Intent(context, IntroService.class);
                    intent.putExtra("INTRO_TYPE", "INTRO_OPEN_DIRECTLY_DIALOG");
                }

                context.startService(intent);
                return;
            }

            case 1: {
                Boolean result = (Boolean) value;
                OpenCloudActivity openCloudActivity = (OpenCloudActivity) target;
                openCloudActivity.getClass();
                VLog.i("OpenCloudActivity", "showOpenDirectlyDialog success  open = "+result);
                if(result){
                    openCloudActivity.showSwitchResult(true);
                }else{
                    openCloudActivity.showSwitchResult(false);
                }
                return;
            }

            case 2: {
                UsageItem installState = (UsageItem) value;
                PwRowObserver launcher = (PwRowObserver) target;
                launcher.getClass();
                // installed picks the intent: the item's url field is used as a package name for
                // the launcher lookup, or handed to AppUtils.browserIntent when the app is absent.
                boolean result = installState.installed;
                String packageName = installState.url;
                DetailActivity activity = launcher.activity;
                Intent intent;
                Intent launchIntent;
                if (result) {
                    try {
                        // getLaunchIntentForPackage also returns null for a package with no
                        // launcher activity, and a throw is mapped to null as well, so
                        // startAppClearTask may receive null.
                        launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    }
                    catch (Exception e) {
                        launchIntent = null;
                    }

                    intent = launchIntent;
                }
                else {
                    intent = AppUtils.browserIntent(packageName);
                }

                activity.startAppClearTask(intent);
                return;
            }

            case 3: {
                Boolean result = (Boolean) value;
                ((CompletableFuture) target).complete(result);
                return;
            }

            default: {
                Integer num = (Integer) value;
                ElvaToActivity elvaToActivity = (ElvaToActivity) target;
                elvaToActivity.getClass();
                // Reported before the range check, so the click counts even when no screen opens.
                CollectDataUtils.reportClickEvent("A563|10013");
                // num indexes passwords: with three entries, 0 to 2 open a detail screen and 3
                // does nothing. The chosen id is kept in selectedId before the detail activity
                // starts with request code 1000.
                if (elvaToActivity.passwords.size() > num.intValue()) {
                    elvaToActivity.selectedId = elvaToActivity.passwords.get(num.intValue()).getId();
                    Intent intent = DetailActivity.newIntent(elvaToActivity.selectedId);
                    elvaToActivity.startActivityForResult(intent, 1000);
                }
                return;
            }

        }
    }
}
