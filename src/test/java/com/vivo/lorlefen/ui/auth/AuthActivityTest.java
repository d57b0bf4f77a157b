/*
 * Exercises the screen opened by a locked autofill dataset. Setup stores one encrypted app login
 * for the shop and builds an empty login form for that app. `authenticate` has the autofill
 * service answer the form, fires the first dataset's authentication with the form's structure
 * added, and builds the screen from the intent that was started. The screen either starts an
 * unlock request for a result or, with a fingerprint enrolled, waits for a match. Success returns
 * a Dataset with the decrypted account and password; cancelling returns no data.
 */
package com.vivo.lorlefen.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.assist.AssistStructure;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.service.autofill.Dataset;
import android.view.autofill.AutofillManager;

import app.icon.PasswordDao;

import account.security.AccountUtils;

import com.vivo.lorlefen.service.AutofillHost;
import com.vivo.lorlefen.service.CipChainService;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.SecureUtils;
import fingerprint.auth.FingerprintAuthenticator;

import java.nio.charset.StandardCharsets;

import meltaza.autofill.LoginForms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    static final String SHOP = "com.example.shop";

    private Application app;
    private AssistStructure form;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AutofillHost.prepareDevice(app, SHOP);
        PwRow row = new PwRow();
        row.userName = "alice";
        // Encrypted with aesCipher mode 1 and hex-encoded, the same form ScreenHost.saveLogin
        // writes; record type 0 is an app-only login matched by package and signature.
        row.password = CommonUtil.bytesToHex(AccountUtils.aesCipher("Alice-pass1".getBytes(StandardCharsets.UTF_8), 1));
        row.pkgName = SHOP;
        row.appSign = CommonUtil.getAppSignatureHash(SHOP);
        PasswordDao.getInstance().insertOrUpdateRecord(row, 0);
        // Account and password fields start empty, as a real login screen would show them.
        form = LoginForms.login(SHOP + "/.LoginActivity", "", "");
    }

    /** The framework fires the chosen dataset's authentication, adding the screen's structure. */
    private ActivityController<AuthActivity> authenticate() throws Exception {
        CipChainService service = Robolectric.buildService(CipChainService.class).create().get();
        // The first dataset is the locked login; its values arrive only through the authentication
        // result.
        Dataset login = AutofillHost.fill(service, form).response.getDatasets().get(0);
        // The fill-in intent adds EXTRA_ASSIST_STRUCTURE the way the framework does; the shadow
        // application only records the activity this starts.
        login.getAuthentication().sendIntent(app, 0,
                new Intent().putExtra(AutofillManager.EXTRA_ASSIST_STRUCTURE, form), null, null);
        return Robolectric.buildActivity(AuthActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void unlockReturnsTheDecryptedLogin() throws Exception {
        ActivityController<AuthActivity> auth = authenticate();
        ShadowActivity shadow = shadowOf(auth.get());
        ShadowActivity.IntentForResult unlock = shadow.getNextStartedActivityForResult();

        // RESULT_OK with no data stands for a passed unlock; idling lets the screen's posted work
        // build the result before the asserts.
        shadow.receiveResult(unlock.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Dataset filled = shadow.getResultIntent().getParcelableExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT);
        // Field values follow the form's order: 0 account, 1 password.
        assertEquals("alice", filled.getFieldValues().get(0).getTextValue().toString());
        assertEquals("Alice-pass1", filled.getFieldValues().get(1).getTextValue().toString());
    }

    private ShadowFingerprintManager enrolFingerprint() {
        // Sets the feature flag, detected hardware and one enrolled finger, so the device reports
        // fingerprint support.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        return fingerprints;
    }

    @Test
    public void fingerprintUnlockReturnsTheDecryptedLoginToo() throws Exception {
        ShadowFingerprintManager fingerprints = enrolFingerprint();
        ActivityController<AuthActivity> auth = authenticate();
        // Idling first lets the screen start listening before the shadow reports a match.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(auth.get());

        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Dataset filled = shadow.getResultIntent().getParcelableExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT);
        assertEquals("Alice-pass1", filled.getFieldValues().get(1).getTextValue().toString());
    }

    @Test
    public void scanHelpIsNoFailedMatchAndLeavesTheFingerprintOn() throws Exception {
        enrolFingerprint();
        ActivityController<AuthActivity> auth = authenticate();
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < 3; i++) {
            // Three too-fast help events must not count as failed matches, so none of them may
            // switch the screen to the password fallback.
            FingerprintAuthenticator.getInstance().authCallback.onAuthenticationHelp(
                    FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST, "Finger moved too fast");
        }
        shadowOf(Looper.getMainLooper()).idle();

        String passwordScreen = SecureUtils.createCredentialIntent().getAction();
        // Drains every activity started for a result and checks that none is the credential
        // screen.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(auth.get()).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(passwordScreen, started.intent.getAction());
        }
    }

    @Test
    public void cancelledUnlockReturnsNothing() throws Exception {
        ActivityController<AuthActivity> auth = authenticate();
        ShadowActivity shadow = shadowOf(auth.get());

        // A cancelled unlock must end with RESULT_CANCELED and no result intent at all.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertNull(shadow.getResultIntent());
    }
}
