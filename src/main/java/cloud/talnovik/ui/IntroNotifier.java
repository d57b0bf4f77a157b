/*
 * Decides whether to offer the cloud sync intro and which IntroService dialog to start. A
 * process-wide singleton holds the application context and a dialogShown flag mirrored in the
 * cloud_prefs file, so once markDialogShown runs, showIntroDialog returns early, even after a
 * restart. showIntroDialog needs E2EE support and a ready PasswordModule; without E2EE enabled it
 * starts the enable-E2EE dialog at once, otherwise it asks the sync SDK for the cloud switch
 * status and leaves the choice to a ResultConsumer of kind 0.
 */
package cloud.talnovik.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.cloud.E2EECompat;
import com.vivo.lorlefen.cloud.PasswordModule;
import com.vivo.lorlefen.cloud.SwitchStatusCallback;
import com.vivo.lorlefen.cloud.intro.IntroService;
import com.vivo.lorlefen.utils.CipherLog;

import java.lang.ref.WeakReference;

import vivo.util.VLog;

public final class IntroNotifier {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile IntroNotifier sInstance;
    /**
     * Holds the pending status consumer strongly; the SDK callback gets only a WeakReference, so
     * this field keeps it reachable until the result arrives.
     */
    public volatile ResultConsumer introCallback;
    public final Context context;
    public boolean dialogShown;

    /**
     * Idempotent: later calls return at once. commit writes synchronously, so the flag is
     * persisted before the method returns.
     */
    public final void markDialogShown() {
        if (this.dialogShown) {
            return;
        }
        this.dialogShown = true;
        App app = App.appContext;
        SharedPreferences preferences = app.getSharedPreferences("cloud_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("cloud_sync_dialog", true);
        editor.commit();
    }

    public IntroNotifier(App application) {
        Context context = application.getApplicationContext();
        this.context = context;
        App app = App.appContext;
        // Reads the persisted flag so an intro offered in an earlier process is not offered again.
        this.dialogShown = app.getSharedPreferences("cloud_prefs", Context.MODE_PRIVATE).getBoolean("cloud_sync_dialog", false);
    }

    public static IntroNotifier getInstance() {
        if (IntroNotifier.sInstance == null) {
            synchronized (IntroNotifier.class) {
                if (IntroNotifier.sInstance == null) {
                    IntroNotifier instance = new IntroNotifier(App.appContext);
                    IntroNotifier.sInstance = instance;
                }
            }
        }

        return IntroNotifier.sInstance;
    }

    public final void showIntroDialog() {
        VLog.i("IntroNotifier", "showIntroDialog");
        if (this.dialogShown) {
            VLog.i("IntroNotifier", "have already been showed");
            return;
        }
        if (E2EECompat.e2eeSupported && PasswordModule.ready) {
            Intent intent;
            if (!E2EECompat.getInstance().enabled) {
                VLog.i("IntroNotifier", "e2ee not support");
                // Marked shown before the service starts, so a second call returns early even if
                // the dialog is never completed.
                markDialogShown();
                Context context = this.context;
                intent = new Intent(context, IntroService.class);
                intent.putExtra("INTRO_TYPE", "INTRO_ENABLE_E2EE_DIALOG");
                context.startService(intent);
            }
            else {
                ResultConsumer resultConsumer = new ResultConsumer(this, 0);
                this.introCallback = resultConsumer;
                CloudSyncManager cloudSyncManager = CloudSyncManager.getInstance();
                ResultConsumer callback = this.introCallback;
                cloudSyncManager.getClass();
                // Checked again here: if PasswordModule stopped being ready since the first check,
                // no status request is made and nothing is marked shown, so a later call may try
                // again.
                if (PasswordModule.ready) {
                    WeakReference weakRef = new WeakReference<>(callback);
                    if (PasswordModule.ready) {
                        boolean debug = CipherLog.debugEnabled;
                        VLog.e("CloudSdkCompat", "getCloudSwitchStatusNeedIntro: ");
                        SyncSdk.getInstance().getCloudSwitchStatus(42, new SwitchStatusCallback(weakRef, 1));
                    }
                }
            }

        }
        else {
            VLog.i("IntroNotifier", "does not support cloud synchronization");
        }
    }
}
