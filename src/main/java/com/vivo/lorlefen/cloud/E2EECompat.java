/*
 * Gates and drives end-to-end encryption for cloud data. A static check at class load decides
 * whether the device's E2EE service is present and recent enough. A lazily built singleton tracks
 * enable and disable flags, the DEK session and a shared readiness future. process() issues the
 * connect, bundle or key request that matches the current state. The constructor, enable() and
 * checkReady() schedule E2EEDelayRunnable tasks on the shared worker pool. encrypt() seals a
 * string to the EC key at the end of a certificate chain anchored in an embedded certificate, and
 * decryptE2EData() hands ciphertext to the service and waits for its callback.
 */
package com.vivo.lorlefen.cloud;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.common.base.EncryptResult;
import com.google.gson.internal.SharedExecutorConfig;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.ui.main.HomeActivity;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CollectionFactory;

import app.e2ee.DekResult;
import app.e2ee.E2eeServiceConnector;
import app.e2ee.ServiceCall;
import app.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.lang.ref.Reference;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import vivo.util.VLog;

public final class E2EECompat {
    /**
     * Fixed when the class loads: true only when the connector reports support and the service
     * package's version code is at least 4.
     */
    public static final boolean e2eeSupported;
    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully constructed
     * object.
     */
    public static volatile E2EECompat instance;
    public final Context context;
    /**
     * DEK result of the current session; checkReady() treats a non-null value as ready, and
     * disable() drops it.
     */
    public DekResult session;
    public String sessionId;
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * enabled and disabled are set as a pair by enable() and disable(); only enabled is read in
     * this class.
     */
    public boolean enabled = false;
    public boolean disabled = false;
    /**
     * Selects which service request process() issues next; enable() and checkReady() both reset it
     * to ENABLE.
     */
    public E2EEUpperCompat.State state = E2EEUpperCompat.State.INIT;
    /**
     * Marks a setup pass in flight. process() and checkReady() set it, enable() and disable() only
     * log when it is already set, and nothing in this class clears it.
     */
    public volatile boolean processing = false;
    /**
     * One future is shared by every checkReady() caller that arrives while no session exists, so
     * all of them wait on the same completion.
     */
    public final AtomicReference readyFuture = new AtomicReference(new CompletableFuture());
    /**
     * Cleared by disable() and not otherwise touched in this class.
     */
    public final ArrayList pendingCallbacks = new ArrayList();
    public final String opaqueToken = "RTJFRQAB4u4AAzBFAiEAz5BZDQeI7dNd2E4ZvjZ0dEi7soeY3b0UiZyEL7AR3dkCIFLr5tmNBqxPxIAePLtznFYuzVRTl-xnAPGhN1weQHdL";

    /**
     * Dispatches on state. INIT registers a connection callback and binds with no queued call.
     * CONNECTED requests the bundle with an E2EEStateListener. ENABLE requests the DEK with a
     * PackageRequest(1) and a fresh callback. Any other state only sets processing.
     */
    public void process() {
        // Set before dispatch so that a concurrent checkReady() reuses readyFuture instead of
        // scheduling another pass.
        this.processing = true;
        CipherLog.debugWithTag("E2EECompat", "process status is " + this.state.name());
        E2EEUpperCompat.State e2EEUpperCompat$State = this.state;
        if (e2EEUpperCompat$State == E2EEUpperCompat.State.INIT) {
            E2eeServiceConnector connector = E2eeServiceConnector.getInstance();
            // the callback is registered on the connector before binding
            connector.cloudService = new ServiceConnectionCallback(this);
            connector.enqueueAndBind(this.context, null);
        } else if (e2EEUpperCompat$State == E2EEUpperCompat.State.CONNECTED) {
            E2eeServiceConnector.getInstance().requestBundle(this.context, new CollectionFactory(5), new E2EEStateListener(this, 0));
        } else if (e2EEUpperCompat$State == E2EEUpperCompat.State.ENABLE) {
            E2eeServiceConnector.getInstance().requestDek(this.context, new PackageRequest(1), new ServiceConnectionCallback(this));
        }
    }

    static {
        // Reads App.appContext during class initialisation, so the application context must
        // already be set. Example: a version code of 3, or a lookup that throws and falls back to
        // 0, leaves e2eeSupported false.
        boolean supported = false;
        if (E2eeServiceConnector.isSupported()) {
            PackageManager packageManager = App.appContext.getPackageManager();
            int versionCode = 0;
            try {
                versionCode = packageManager.getPackageInfo("com.vivo.e2ee", 0).versionCode;
                CipherLog.debugWithTag("E2EECompat", "com.vivo.e2ee version is " + versionCode);
            } catch (Exception e) {
                CipherLog.error("E2EECompat", "getE2EApkVersion err = " + e.getMessage());
                versionCode = 0;
            }
            if (versionCode >= 4) {
                supported = true;
            }
        }
        e2eeSupported = supported;
    }

    /**
     * Returns code 20000 for empty data or a chain with fewer than four entries. It returns 20001
     * when verification fails or the final key is not EC, and otherwise the result of
     * AppUtils.encrypt. A null data string makes getBytes throw, so null is returned before any
     * telemetry is sent.
     */
    public static EncryptResult encrypt(String data, DekResult dekResult) {
        long startTime = System.nanoTime();
        byte[] bytes;
        try {
            bytes = data.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            VLog.e("E2EECompat", "encrypt getBytes error");
            return null;
        }
        List certChain = dekResult.certChain;
        EncryptResult result;
        // Example: a chain of 6 entries passes this check, and the loop verifies indices 2 to 5; a
        // chain of 3 falls to the 20000 branch.
        if (bytes != null && bytes.length != 0 && certChain != null && certChain.size() >= 4) {
            try {
                // The embedded certificate's key is the anchor that verifies the first of the four
                // walked certificates.
                PublicKey publicKey = CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(Base64.getDecoder()
                        .decode("MIIFSjCCBDSgAwIBAgIGAWZYK2IGMAsGCSqGSIb3DQEBCzCBpzELMAkGA1UEBgwCQ04xEjAQBgNVBAgMCUd1YW5nZG9uZzERMA8GA1UEBwwIU2hlbnpoZW4xMjAwBgNVBAoMKXZpdm8gTW9iaWxlIENvbW11bmljYXRpb24gQ29tcGFueSBMaW1pdGVkMR4wHAYDVQQLDBV2aXZvIHdlY2hhdHBheSByb290Y2ExHTAbBgNVBAMMFFNvZnR3YXJlIERldmVsb3BtZW50MCIYDzIwMTgxMDA5MDkzMjEwWhgPMjA2ODEwMDkwOTMyMTBaMIGnMQswCQYDVQQGDAJDTjESMBAGA1UECAwJR3Vhbmdkb25nMREwDwYDVQQHDAhTaGVuemhlbjEyMDAGA1UECgwpdml2byBNb2JpbGUgQ29tbXVuaWNhdGlvbiBDb21wYW55IExpbWl0ZWQxHjAcBgNVBAsMFXZpdm8gd2VjaGF0cGF5IHJvb3RjYTEdMBsGA1UEAwwUU29mdHdhcmUgRGV2ZWxvcG1lbnQwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCqFEuE3qImcn/YT07iZlhVsp4B30Rx1xPPwtAoSo/pb53VTbo0WxkN2D/9/PRsHRRCHdppHdLSw4nz1lUdOiRMQukbEHsZQ2my8/rZ4tcGsbmjFqMHda9SJOivpu2FPUWPACcHFI2ubAo9426ZYYJt9w3LFpt3SR+HypN4VYkCi7djfEllwjaR7ZqXeU3cHZLNVNWH4Q6rNZWEKfk5NCjmBKT8MCtuV5qFmkxHw/amFu0ki56I0/L9PuU4Z/j//OtzSzpj5phx52m1lz+xUCL/hHs8HBOdlTRm2Hl9VwNof9lqHKJo+f4fiqKm8asWmA+K6mbjZgdbnJ1JKSDKTUTnAgMBAAGBfwBDPUNOLCBTVD1HdWFuZ2RvbmcsIEw9U2hlbnpoZW4sIE89dml2byBNb2JpbGUgQ29tbXVuaWNhdGlvbiBDb21wYW55IExpbWl0ZWQsIE9VPXZpdm8gd2VjaGF0cGF5IHJvb3RjYSwgQ049U29mdHdhcmUgRGV2ZWxvcG1lbnSCfwBDPUNOLCBTVD1HdWFuZ2RvbmcsIEw9U2hlbnpoZW4sIE89dml2byBNb2JpbGUgQ29tbXVuaWNhdGlvbiBDb21wYW55IExpbWl0ZWQsIE9VPXZpdm8gd2VjaGF0cGF5IHJvb3RjYSwgQ049U29mdHdhcmUgRGV2ZWxvcG1lbnSjeDB2MAsGA1UdDwQEAwIAhjAPBgNVHRMECDAGAQH/AgEBMCsGA1UdIwQkMCKAIPb6GcdU/+kChxjwXd7veIwfJR/q7gu2ljSrc15xAVaRMCkGA1UdDgQiBCD2+hnHVP/pAocY8F3e73iMHyUf6u4LtpY0q3NecQFWkTALBgkqhkiG9w0BAQsDggEBAHDQPkj8YdT2t3LDfRu7UtW1IXc/nb5LV7XMHlP0GK813sm4sv/Gc68LOR3pkjsggdRj9D/TYGe5FYFoyTnnn4J9hfJUmebKgWzdkbtO41h23g0Q37hG4U+g0ZR1GPlKvGwWJy5RUCNqIraxH5TeLo6Mz5bO+EH8Xzxm7ILevMA69xMwPFgyKhPWMSLajUUMlLCW5sl7UNIaXghLa7BNlKaklP4u3eOxtNjr3h7HlPXXgXeHXnYh1NSeN4AsDh1wef1YVcVhrWqlJwYEw2T2orqljbzvI40vPcNYCDIM4hsibeSSlwPXB0wTi6Ec/f4DW65GaBf8eKsgEAMyowGFa/I=")))
                        .getPublicKey();
                // walk the last four certificates of the chain, each verified by the previous key
                for (int i = certChain.size() - 4; i < certChain.size(); i++) {
                    Certificate certificate = AppUtils.parseCertificate((String) certChain.get(i));
                    certificate.verify(publicKey);
                    // After the loop, publicKey belongs to the last certificate in the chain,
                    // which is the key the data is sealed to.
                    publicKey = certificate.getPublicKey();
                }
                if (publicKey instanceof ECPublicKey) {
                    // The EC key is handed over in its uncompressed point encoding.
                    result = AppUtils.encrypt(bytes, AppUtils.encodeUncompressedPoint((ECPublicKey) publicKey));
                } else {
                    VLog.e("ECSECIESUtils", "publicKey is not ECPublicKey:" + publicKey);
                    result = new EncryptResult(20001, null, null);
                }
            } catch (CertificateException | InvalidKeyException | NoSuchAlgorithmException | NoSuchProviderException | SignatureException e) {
                VLog.i("ECSECIESUtils", "verify cert error: " + e.getMessage(), e);
                result = new EncryptResult(20001, null, null);
            }
        } else {
            VLog.e("ECSECIESUtils",
                    new StringBuilder("encrypt input invalid: data size:")
                    .append(bytes == null ? null : Integer.valueOf(bytes.length)).append(" certChain size:")
                    .append(certChain == null ? null : Integer.valueOf(certChain.size())).toString());
            result = new EncryptResult(20000, null, null);
        }
        // Both telemetry events are sent for every result that got past encoding, failures
        // included.
        HashMap typeParams = new HashMap();
        typeParams.put("type", "0");
        CollectDataUtils.uploadEvent("A563|10052", typeParams);
        VLog.d("CollectDataUtils", "ID = A563|10052 ,type = 0");
        int errorCode = result.code;
        VLog.i("E2EECompat", "encryptResult errorCode = " + errorCode);
        long elapsed = System.nanoTime() - startTime;
        // Example: 6,200,000,000 ns gives 6.2 s and is logged as exceeding 5 seconds; the
        // millisecond string below becomes 6200.
        double seconds = elapsed / 1E09;
        if (seconds > 5.0) {
            CipherLog.debug("encrypt time = " + seconds + "s exceeding 5 seconds");
        } else {
            CipherLog.debug("encrypt time = " + seconds + "s ");
        }
        String millis = "" + elapsed / 1000000L;
        HashMap timeParams = new HashMap();
        timeParams.put("type", "0");
        timeParams.put("time", millis);
        CollectDataUtils.uploadEvent("A563|10054", timeParams);
        VLog.d("CollectDataUtils", "ID = A563|10054 ,type = 0 ,time = " + millis);
        // A non-zero code also files a trouble report that includes the DEK certificate chain.
        if (errorCode != 0) {
            CipherUtils.reportFfpmTrouble("10093_16", "10093_16_2",
                    "e2ee encrypt error >> errorCode = " + errorCode + " DEKCertChain = " + dekResult.certChain);
        }
        return result;
    }

    /**
     * Runs the task on the app's shared worker pool.
     */
    private static void submitIOTask(Runnable task) {
        // ensureExecutor() is called each time before the executor field is read.
        SharedExecutorConfig executorHolder = CipherUtils.getSharedConfig();
        executorHolder.ensureExecutor();
        executorHolder.executor.submit(task);
    }

    /**
     * Asks the E2EE service to decrypt data (base64url, as uploaded) sealed to the DEK keyId with
     * the sender's ephemeral pubKey. Blocks up to 10 s; without an answer the holder keeps code
     * -100003 and result stays null.
     */
    public DecryptResultHolder decryptE2EData(String data, String pubKey, String keyId, String securebaseId) {
        // The holder starts out as the timeout result, so if nothing writes to it the caller
        // receives -100003.
        DecryptResultHolder holder = new DecryptResultHolder();
        holder.code = -100003;
        holder.message = "decrypt no result";
        FindDecryptRequest request = new FindDecryptRequest();
        // Package identity fields are copied from a PackageRequest(0) into the decrypt request.
        PackageRequest packageRequest = new PackageRequest(0);
        request.bizeToken = packageRequest.bizeToken;
        request.packageName = packageRequest.packageName;
        request.pubKeyHash = packageRequest.pubKeyHash;
        request.dekKeyId = keyId;
        request.extra = securebaseId;
        try {
            // Both inputs are base64url. A malformed string returns -100001 with the decoder's
            // message, and the service is never contacted.
            request.pk = Base64.getUrlDecoder().decode(pubKey);
            request.data = Base64.getUrlDecoder().decode(data);
        } catch (Exception e) {
            holder.code = -100001;
            holder.message = "decrypt input error " + e.getMessage();
            return holder;
        }
        // Requests rejected by isValid() also return -100001 before any binding happens.
        if (!request.isValid()) {
            holder.code = -100001;
            holder.message = "param not validate";
            return holder;
        }
        // The EnableE2EECallback receives both the holder and this latch, so its results reach the
        // caller through the same holder object.
        CountDownLatch latch = new CountDownLatch(1);
        E2eeServiceConnector.getInstance().enqueueAndBind(this.context,
                new ServiceCall(request, new EnableE2EECallback(this, holder, latch, 1), 2));
        try {
            // The await result is ignored. After a timeout or an interruption, the holder is
            // returned in whatever state it holds at that moment.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            CipherLog.error("E2EECompat", "decrypt interrupted");
        }
        return holder;
    }

    /**
     * The unsynchronized first read avoids locking once the instance exists. The second check
     * inside the lock stops two threads from both constructing it.
     */
    public static E2EECompat getInstance() {
        if (instance == null) {
            synchronized (E2EECompat.class) {
                if (instance == null) {
                    instance = new E2EECompat(App.appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the App itself. When e2ee is unsupported, no
     * initial task is scheduled.
     */
    public E2EECompat(App application2) {
        this.context = application2.getApplicationContext();
        if (e2eeSupported) {
            CipherLog.debugWithTag("E2EECompat", "e2ee init");
            submitIOTask(new E2EEDelayRunnable(this, 1));
        } else {
            CipherLog.debugWithTag("E2EECompat", "not support e2ee ");
        }
    }

    /**
     * Proceeds even while a pass is processing; that condition is only logged. It sets enabled,
     * clears disabled, forces state to ENABLE and schedules a worker task.
     */
    public void enable() {
        if (this.processing) {
            CipherLog.error("E2EECompat", "enable e2ee status err = " + this.state.name());
        }
        this.enabled = true;
        this.disabled = false;
        this.state = E2EEUpperCompat.State.ENABLE;
        submitIOTask(new E2EEDelayRunnable(this, 0));
    }

    /**
     * Acts only when currently enabled. It drops the session, session id and pending callbacks,
     * and a later checkReady() completes with false because enabled is now off.
     */
    public void disable() {
        if (this.processing) {
            CipherLog.error("E2EECompat", "onDisable e2ee status err = " + this.state.name());
        }
        if (this.enabled) {
            this.enabled = false;
            this.disabled = true;
            this.session = null;
            this.pendingCallbacks.clear();
            this.sessionId = null;
            CloudSyncManager.getInstance();
            VLog.i("CloudSdkCompat", "onDisable begin");
            // When CloudSdkConfig.supported is set, the loading indicator on the current
            // HomeActivity is hidden. This happens only if the reference still yields an activity
            // that is neither destroyed nor finishing.
            if (!CloudSdkConfig.supported) {
                VLog.i("CloudSdkCompat", "onDisable not support");
            } else {
                Reference reference = HomeActivity.currentActivity;
                if (reference != null) {
                    HomeActivity activity = (HomeActivity) reference.get();
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        activity.showLoading(false);
                    }
                }
                VLog.i("CloudSdkCompat", "disable end");
            }
        }
    }

    /**
     * Synchronized so that the processing check and the switch to ENABLE happen together for
     * concurrent callers. When not enabled, the returned future is already completed with false.
     * When enabled with a session, it is completed with true. Otherwise callers receive the shared
     * readyFuture, and only a caller that finds processing false schedules a worker task.
     */
    public synchronized CompletableFuture<Boolean> checkReady() {
        CompletableFuture completableFuture = new CompletableFuture();
        if (this.enabled) {
            if (this.session != null) {
                completableFuture.complete(Boolean.TRUE);
            } else {
                CipherLog.infoWithTag("E2EECompat", "call ready error status  = " + this.state.name() + " mProcessing = " + this.processing);
                if (!this.processing) {
                    this.processing = true;
                    this.state = E2EEUpperCompat.State.ENABLE;
                    completableFuture = (CompletableFuture) this.readyFuture.get();
                    submitIOTask(new E2EEDelayRunnable(this, 0));
                } else {
                    completableFuture = (CompletableFuture) this.readyFuture.get();
                }
            }
        } else {
            completableFuture.complete(Boolean.FALSE);
        }
        return completableFuture;
    }
}
