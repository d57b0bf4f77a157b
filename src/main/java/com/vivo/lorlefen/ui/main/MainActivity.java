/*
 * Entry screen that gates its content behind device verification and feeds the system settings
 * search index. onCreate reports the launch source, reads the highlight flags, and either
 * redirects to GuideActivity and finishes or leaves onResume to run a one-time check. That check
 * is a fingerprint dialog when fingerprints are usable, otherwise the device credential screen, or
 * the set-new-password settings screen when the device has no secure lock. onActivityResult passes
 * the outcome and highlight flags to CipherUtils, and SEARCH_INDEX_DATA_PROVIDER reads only static
 * PasswordModule, PasskeySyncManager and CommonUtil state.
 */
package com.vivo.lorlefen.ui.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.PasskeySyncManager;
import com.vivo.lorlefen.cloud.PasswordModule;
import com.vivo.lorlefen.search.search.BaseSearchIndexProvider;
import com.vivo.lorlefen.search.search.Indexable;
import com.vivo.lorlefen.search.search.SearchIndexableRaw;
import com.vivo.lorlefen.search.search.SearchIndexableSite;
import com.vivo.lorlefen.ui.guide.GuideActivity;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.SecureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import fingerprint.auth.AuthCallback;
import fingerprint.auth.AuthResultHandler;
import account.security.AppUtils;
import vivo.util.VLog;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    /**
     * Reported as className and childClass for every indexed entry, while parentClass names this
     * activity. The two keys below tell the entries apart.
     */
    private static final String CLASS_NAME = "com.vivo.lorlefen.ui.main.Main";
    public static final String CLOUD_SYNC = "cloud_sync";
    public static final String AUTOFILL_PASSKEY = "autofill_passkey";

    /**
     * Builds its entries fresh on each call from current static state, so the results change once
     * PasswordModule.ready or passkey support changes.
     */
    public static final Indexable.SearchIndexProvider SEARCH_INDEX_DATA_PROVIDER =
        new BaseSearchIndexProvider() {
            @Override
            public List<String> getNonIndexableKeys(Context context) {
                // Returns null rather than an empty list: no keys are marked non-indexable.
                return null;
            }

            @Override
            public List<SearchIndexableRaw> getRawDataToIndex(Context context,
                                                              boolean enabled) {
                // Yields zero, one or two entries: a cloud sync entry when PasswordModule.ready is
                // set, and an autofill passkey entry when passkeys are supported.
                final List<SearchIndexableRaw> rawList = new ArrayList<>();
                CipherLog.infoWithTag(TAG, "getRawDataToIndex = " + PasswordModule.ready);
                if (PasswordModule.ready) {
                    // Both entries get the same rank: -6100 by default, and -6100 - 50 = -6150
                    // when getRomVersion() returns 13 or more.
                    int priority = -6100;
                    if (CommonUtil.getRomVersion() >= 13) {
                        priority -= 50;
                    }
                    SearchIndexableRaw raw = new SearchIndexableRaw(context);
                    raw.rank = priority;
                    // The sync entry's title depends on whether PasskeySyncManager has
                    // initialized. Its key stays CLOUD_SYNC either way.
                    if (PasskeySyncManager.initialized) {
                        raw.title = context.getString(R.string.cloud_sync_title2);
                    } else {
                        raw.title = context.getString(R.string.cloud_sync_title);
                    }

                    raw.screenTitle = context.getString(R.string.cipher_box);
                    raw.className = CLASS_NAME;
                    raw.key = CLOUD_SYNC;
                    raw.intentAction = "com.vivo.lorlefen.search";
                    raw.intentTargetPackage = "com.vivo.lorlefen";
                    rawList.add(raw);
                }
                if (CommonUtil.isPasskeySupported()) {
                    int priority = -6100;
                    if (CommonUtil.getRomVersion() >= 13) {
                        priority -= 50;
                    }
                    SearchIndexableRaw raw = new SearchIndexableRaw(context);
                    raw.rank = priority;
                    raw.title = context.getString(R.string.autofill_passkey);
                    raw.screenTitle = context.getString(R.string.cipher_box);
                    raw.className = CLASS_NAME;
                    raw.key = AUTOFILL_PASSKEY;
                    raw.intentAction = "com.vivo.lorlefen.search";
                    raw.intentTargetPackage = "com.vivo.lorlefen";
                    rawList.add(raw);
                }
                return rawList;
            }

            @Override
            public List<SearchIndexableSite> getSiteMapToIndex(Context context) {
                // Mirrors getRawDataToIndex: the same conditions produce matching child titles,
                // each placed under the cipher_box parent title.
                List<SearchIndexableSite> passwordSiteList = new ArrayList<>();
                if (PasswordModule.ready) {
                    if (PasskeySyncManager.initialized) {
                        SearchIndexableSite site = new SearchIndexableSite();
                        site.childTitle = context.getString(R.string.cloud_sync_title2);
                        site.childClass = CLASS_NAME;
                        site.parentTitle = context.getString(R.string.cipher_box);
                        site.parentClass = "com.vivo.lorlefen.ui.main.MainActivity";
                        passwordSiteList.add(site);
                    } else {
                        SearchIndexableSite site = new SearchIndexableSite();
                        site.childTitle = context.getString(R.string.cloud_sync_title);
                        site.childClass = CLASS_NAME;
                        site.parentTitle = context.getString(R.string.cipher_box);
                        site.parentClass = "com.vivo.lorlefen.ui.main.MainActivity";
                        passwordSiteList.add(site);
                    }
                }
                if (CommonUtil.isPasskeySupported()) {
                    SearchIndexableSite site = new SearchIndexableSite();
                    site.childTitle = context.getString(R.string.autofill_passkey);
                    site.childClass = CLASS_NAME;
                    site.parentTitle = context.getString(R.string.cipher_box);
                    site.parentClass = "com.vivo.lorlefen.ui.main.MainActivity";
                    passwordSiteList.add(site);
                }
                return passwordSiteList;
            }
        };
    /**
     * Created in onCreate and passed to CipherUtils.showDialog in onResume, so onCreate must run
     * first.
     */
    private AuthCallback mFingerprintCallback;
    /**
     * mHighlight and mSwitchHeight are read once in onCreate and reused for the guide intent, the
     * fingerprint handler and onActivityResult.
     */
    private boolean mHighlight = false;
    private boolean mSwitchHeight = false;
    /**
     * Set when onCreate redirects to the guide. onResume then skips verification because the
     * activity is already finishing.
     */
    private boolean mShowGuide = false;

    private boolean mIgnoreGuide = false;

    /**
     * Static counter that is incremented on each IntentSender request, so every call builds a
     * separate PendingIntent instead of matching an earlier one.
     */
    private static int REQUEST_CODE_FROM_SERVICE_TO_CHAIN = 1000;

    private static final String ignore_guide = "ignore_guide";

    /**
     * Starts true and is cleared by the first onResume, so verification starts once per activity
     * instance and is not started again when the user returns from the credential screen.
     */
    private final AtomicBoolean mVerifying = new AtomicBoolean(true);

    /**
     * Reports a page-show event with a source code: "0" when the "from" extra is the settings
     * package, "1" for the second listed package, and "-1" when the extra is empty or holds
     * anything else. Exceptions are only logged, so reporting cannot stop onCreate.
     */
    private void collectDataPageShow() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String from = intent.getStringExtra("from");
                String id = "-1";
                if (!TextUtils.isEmpty(from)) {
                    if ("com.android.settings".equals(from)) {
                        id = "0";
                    } else if ("com.iqoo.secure".equals(from)) {
                        id = "1";
                    }
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("from", id);
                CollectDataUtils.uploadEvent("A563|10002", params);
            }
        } catch (Exception e) {
            CipherLog.errorThrowable(e);
        }

    }

    /**
     * Launches this activity with the ignore_guide extra set, so this route skips the guide.
     * NEW_TASK with CLEAR_TASK starts it in a fresh task, and FLAG_IMMUTABLE keeps the holder of
     * the sender from altering the intent.
     */
    public static IntentSender getIntentSenderForAutofill(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(ignore_guide, true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
            REQUEST_CODE_FROM_SERVICE_TO_CHAIN++, intent, PendingIntent.FLAG_CANCEL_CURRENT
                | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent.getIntentSender();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the request and result codes to CipherUtils before super, together with the
        // highlight flags captured in onCreate.
        CipherUtils.handleAccountResult(this, requestCode, resultCode, mHighlight, mSwitchHeight);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        collectDataPageShow();

        CipherLog.debug("MainActivity >> onCreate");
        mHighlight = CipherUtils.isCloudHighlight(this);
        mSwitchHeight = CipherUtils.isAutofillPasskeyHighlight(this);
        mFingerprintCallback = new AuthResultHandler(this, mHighlight, mSwitchHeight);

        try {
            // Extras are read inside try, so an exception while reading them is only logged.
            // mIgnoreGuide then stays false and the guide check still applies.
            if (getIntent() != null) {
                mIgnoreGuide = getIntent().getBooleanExtra(ignore_guide, false);
            }
        } catch (Exception e) {
            VLog.i(TAG, "get ignore guide error = ", e);
        }

        // Unless the launch asked to ignore it, the guide is shown while the showed_guide
        // preference is false. This activity passes the highlight flags on to GuideActivity and
        // finishes.
        if (!mIgnoreGuide && !AppUtils.getMainPrefs().getBoolean("showed_guide", false)) {
            mShowGuide = true;
            Intent intent = new Intent(this, GuideActivity.class);
            if (mHighlight) {
                intent.putExtra("CLOUD_HIGHLIGHT", true);
            }
            if (mSwitchHeight) {
                intent.putExtra("SWITCH_HIGHLIGHT", true);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * @noinspection deprecation
     */
    @Override
    public void onResume() {
        super.onResume();
        CipherLog.debug("MainActivity >> onResume");

        if (mShowGuide) {
            return;
        }
        if (mVerifying.compareAndSet(true, false)) {
            // A device with a secure lock is verified here. Any other device is sent to settings
            // to create a lock.
            if (SecureUtils.isDeviceSecure2()) {
                FingerprintManager fingerprintManager = getSystemService(
                    FingerprintManager.class);
                boolean isFingerprintOpen = false;
                // Fingerprint counts as usable only when the manager exists, fingerprint unlock is
                // enabled, hardware is present and at least one finger is enrolled.
                if (fingerprintManager != null
                    && SecureUtils.isFingerprintUnlockEnabled(this)
                    && fingerprintManager.isHardwareDetected()) {
                    isFingerprintOpen = fingerprintManager.hasEnrolledFingerprints();
                }
                int failTime = AppUtils.getMainPrefs().getInt("fingerprint_fail_time", 0);
                // A stored fail count of 2 still shows the fingerprint dialog, while 3 or more
                // goes to the device credential screen.
                if (isFingerprintOpen && failTime < 3) {
                    CipherUtils.showDialog(this, mFingerprintCallback);
                } else {
                    // If the credential screen cannot be started, the activity finishes, so the
                    // screen never stays open without verification.
                    if (!CipherUtils.startActivityForResultSafely(this,
                        SecureUtils.createCredentialIntent(), 5000)) {
                        finish();
                    }
                }
            } else {
                // Asks the settings app for a new lock of at least PASSWORD_QUALITY_SOMETHING.
                // Here too, the activity finishes if the screen cannot be launched.
                Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                intent.setPackage("com.android.settings");
                intent.putExtra(
                    "minimum_quality",
                    DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
                intent.putExtra("callingpkg_source_int",9);

                if (!CipherUtils.startActivityForResultSafely(
                    this, intent, 1000)) {
                    finish();
                }
            }
        }
    }
}
