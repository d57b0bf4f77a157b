/*
 * Drives CipChainService the way the autofill framework would, for use in tests. prepareDevice
 * first calls resetStore, which waits for the shared executor to go quiet, closes the open
 * database helper and drops the app's cached singletons. prepareDevice then sets the device
 * conditions and installs each named package with its own signature and package file. fill and
 * save wrap a structure into a one-context request, pass callback stubs to the service, and return
 * an Answer that those stubs fill in. Because the stubs write into the Answer only when the
 * service calls them, the caller should read it only after the service has answered.
 */
package com.vivo.lorlefen.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.assist.AssistStructure;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.CancellationSignal;
import android.os.ICancellationSignal;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.IFillCallback;
import android.service.autofill.ISaveCallback;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;

import app.autofill.CipherDataStore;
import app.autofill2.AutofillHelper;
import app.icon.ExecutorManager;
import app.icon.PasswordDao;
import app.icon.SafeLevelChecker;
import app.result.AutofillRepository;
import app.topconfig.TopAppDao;

import com.iqoo.secure.provider.SecureProvider;
import com.vivo.lorlefen.provider.CipChainDbHelper;
import com.vivo.lorlefen.utils.CompatTarget;

import forbid.UserForbidDao;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Plays the autofill framework's part: hands the service a fill or save request for a structure
 * and keeps what the service answers.
 */
public final class AutofillHost {
    private AutofillHost() {
    }

    /**
     * A device with the TEE, a secure lock screen, the security centre, and the given apps
     * installed (each signed with its own certificate).
     */
    public static void prepareDevice(Application app, String... packages) {
        resetStore();
        ShadowSystemProperties.override("ro.vivo.lorlefen.tee.support", "yes");
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        SecureProvider.install(app);
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // The signature is the package name's hash as eight hex digits; for example, a hash of
            // 255 gives "000000ff" and a hash of -1 gives "ffffffff". As a result, different names
            // normally get different signatures.
            info.signatures = new Signature[]{new Signature(String.format("%08x", name.hashCode()))};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.nonLocalizedLabel = name;
            // The app counts as installed while its package file is there, as on a device.
            File apk = new File(app.getFilesDir(), name + ".apk");
            try {
                // Leaves an existing file as it is; only an I/O failure stops the setup, rethrown
                // as an IllegalStateException.
                apk.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            info.applicationInfo.sourceDir = apk.getPath();
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * A fresh store: the app's singletons still hold the previous test's database and context.
     * App.onCreate loads the top-app table on the shared pool; that finishes first.
     */
    public static void resetStore() {
        // May be null when nothing has created the pool yet; the loop condition checks for that.
        ThreadPoolExecutor pool = ExecutorManager.executor;
        try {
            // Polls at most 500 times with 10 ms sleeps, about 5 seconds in all, while any task is
            // running or waiting in the queue; after that it goes on regardless.
            for (int i = 0; pool != null && i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and goes on to the reset without finishing the wait.
            Thread.currentThread().interrupt();
        }
        if (CipChainDbHelper.instance != null) {
            // Closed before the reference is dropped, so the old connection does not stay open
            // once nothing points to it.
            CipChainDbHelper.instance.close();
        }
        CipChainDbHelper.instance = null;
        PasswordDao.instance = null;
        CipherDataStore.instance = null;
        TopAppDao.instance = null;
        UserForbidDao.instance = null;
        SafeLevelChecker.instance = null;
        AutofillHelper.instance = null;
        AutofillRepository.instance = null;
        CompatTarget.sInstance = null;
    }

    public static final class Answer {
        /**
         * Set by either fill callback, success or failure; response is set only on success, and
         * may be null even then.
         */
        public boolean answered;
        public FillResponse response;
        /**
         * Boxed so that null means no save callback has run yet; it becomes true on success and
         * false on failure.
         */
        public Boolean saved;
    }

    private static ArrayList<FillContext> contexts(AssistStructure structure) {
        // Builds one context with request id 1, the structure, and the autofill id of the root
        // view of its first window, so the structure needs at least one window. The list is copied
        // into an ArrayList because the request constructors take that type.
        return new ArrayList<>(List.of(new FillContext(1, structure,
                structure.getWindowNodeAt(0).getRootViewNode().getAutofillId())));
    }

    public static Answer fill(CipChainService service, AssistStructure structure) {
        Answer answer = new Answer();
        // Request id 1 matches the id in the context and the one given to FillCallback; the
        // request carries no hints, client state or flags.
        FillRequest request = new FillRequest(1, contexts(structure), new ArrayList<>(), null, 0, null, null);
        service.onFillRequest(request, new CancellationSignal(), new FillCallback(new IFillCallback.Stub() {
            // The cancellation hook is ignored, and the CancellationSignal given to the service is
            // never cancelled.
            @Override
            public void onCancellable(ICancellationSignal signal) {
            }

            @Override
            public void onSuccess(FillResponse response) {
                answer.answered = true;
                answer.response = response;
            }

            @Override
            public void onFailure(int requestId, CharSequence message) {
                answer.answered = true;
            }
        }, 1));
        return answer;
    }

    public static Answer save(CipChainService service, AssistStructure structure) throws Exception {
        Answer answer = new Answer();
        // SaveCallback has no public constructor, so it is built through reflection around an
        // ISaveCallback stub.
        Constructor<SaveCallback> callback = SaveCallback.class.getDeclaredConstructor(ISaveCallback.class);
        callback.setAccessible(true);
        // Uses the same one-context list as fill, with no client state and no dataset ids.
        service.onSaveRequest(new SaveRequest(contexts(structure), null, new ArrayList<>()),
                callback.newInstance(new ISaveCallback.Stub() {
                    @Override
                    public void onSuccess(IntentSender intentSender) {
                        answer.saved = true;
                    }

                    @Override
                    public void onFailure(CharSequence message) {
                        answer.saved = false;
                    }
                }));
        return answer;
    }
}
