/*
 * Button handler for an IntroService dialog; each kind first sets the handled flag so a dismiss
 * listener sharing it will not reopen the dialog. Kind 0 turns cloud sync on through
 * CloudSyncManager, passing the service's callbacks for the E2EE and open-directly outcomes. Any
 * other kind checks in turn for a secure lock screen, a ready PasswordModule and enabled E2EE,
 * then either asks the E2EE service to enable it, opens OpenCloudActivity with OPEN set, or shows
 * the intro dialog again.
 */
package cloud.talnovik.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.cloud.E2EECompat;
import com.vivo.lorlefen.cloud.EnableE2EECallback;
import com.vivo.lorlefen.cloud.PackageRequest;
import com.vivo.lorlefen.cloud.PasswordModule;
import com.vivo.lorlefen.cloud.intro.IntroService;
import com.vivo.lorlefen.cloud.intro.OpenCloudActivity;
import com.vivo.lorlefen.utils.SecureUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import app.e2ee.E2eeServiceConnector;

import vivo.util.VLog;

public final class IntroDialogClickListener implements DialogInterface.OnClickListener {
    public final IntroService service;
    public final AtomicBoolean handled;
    public final int kind;

    public IntroDialogClickListener(IntroService introService, AtomicBoolean atomicBoolean, int kind) {
        this.kind = kind;
        this.service = introService;
        this.handled = atomicBoolean;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        IntroService introService;
        AtomicBoolean handled;
        int defaultFlags;
        switch (this.kind) {
            case 0:
                defaultFlags = IntroService.DEFAULT_FLAGS;
                introService = this.service;
                introService.getClass();
                this.handled.set(true);
                // Runs only after the flag is set, so a dismiss triggered by this click already
                // sees it.
                CloudSyncManager.getInstance().setCloudSwitchStatus(true, introService.enableE2eeCallback, introService.openDirectlyCallback);
                return;

            default:
                introService = this.service;
                handled = this.handled;
                defaultFlags = IntroService.DEFAULT_FLAGS;
                introService.getClass();
                handled.set(true);
                VLog.i("IntroService", "effectiveFun");
                // Without a secure lock screen only a log line follows, but the flag stays set, so
                // the dialog is neither acted on nor reopened on dismiss.
                if (!SecureUtils.isDeviceSecure2()) {
                    VLog.i("IntroService", "no lock screen password");
                }
                else if (PasswordModule.ready) {
                    if (!E2EECompat.getInstance().enabled) {
                        // Kept in the service's currentCallback field because E2EECompat receives
                        // it only through a WeakReference; that field is what keeps it reachable
                        // until the E2EE service answers.
                        introService.currentCallback = new IntroCallback(introService, 2);
                        E2EECompat compat = E2EECompat.getInstance();
                        IntroCallback introCallback = introService.currentCallback;
                        compat.getClass();
                        WeakReference weakRef = new WeakReference<>(introCallback);
                        E2eeServiceConnector e2eeServiceConnector = E2eeServiceConnector.getInstance();
                        PackageRequest request = new PackageRequest(0);
                        EnableE2EECallback enableCallback = new EnableE2EECallback(compat, weakRef, null, 0);
                        e2eeServiceConnector.requestFromActivity(compat.context, request, enableCallback);
                    }
                    else {
                        Intent intent = new Intent(introService, OpenCloudActivity.class);
                        intent.putExtra("OPEN", true);
                        // A new task is needed to start an activity from a
                        // service.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        introService.startActivity(intent);
                    }

                }
                else {
                    // Only reached when PasswordModule is not ready; the dialog is offered again
                    // instead of acting on the click.
                    introService.showIntroDialog(false);
                }
        }
    }
}
