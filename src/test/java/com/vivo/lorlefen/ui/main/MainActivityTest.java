/*
 * Tests the launch flow of MainActivity: the guide on first run, then unlocking through the
 * confirm-credential intent, the lock setup, the app's own fingerprint dialog or the platform
 * biometric prompt, each ending in HomeActivity. Before each test the lock screen is secure and
 * the ROM is 12.0; after each, the cached ROM version is cleared and the AndroidKeyStore provider
 * is removed. startedByApp is also used by HomeActivityTest to open home with the app as its
 * referrer.
 */
package com.vivo.lorlefen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.security.keystore.AndroidKeyStoreStandIn;

import account.security.AppUtils;

import com.torviria.core.utils.VRomVersionUtils;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.guide.GuideActivity;
import com.vivo.lorlefen.utils.CommonUtil;

import fingerprint.auth.BiometricAuthenticator;

import java.security.Security;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Launch and unlock: the launcher screen, the first-run guide and the unlock that opens home. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The action of the unlock intent that the app starts for a result; tests compare started
     * intents against it.
     */
    static final String CONFIRM_CREDENTIAL = "android.intent.vivo.VivoTempSecurity";

    /**
     * A device with a secure lock screen and a ROM older than 13, where the fingerprint has the
     * app's own dialog (ROM 13 and later use the platform prompt over an AndroidKeyStore cipher).
     * The ROM version is read afresh, as the kit caches it.
     */
    @Before
    public void secureLockScreen() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ShadowSystemProperties.override("ro.vivo.os.version", "12.0");
        // Clearing the caches right after the override makes the next read see 12.0.
        forgetRomVersion();
    }

    @After
    public void forgetRomVersion() {
        // ReflectionHelpers writes the private static field without a manual setAccessible.
        ReflectionHelpers.setStaticField(VRomVersionUtils.class, "sRomVersion", -1f);
        CommonUtil.romVersion = 0f;
    }

    @After
    public void removeKeyStore() {
        // removeProvider does nothing if the provider is absent; only onRom13TheBiometricPrompt
        // installs it.
        Security.removeProvider("AndroidKeyStore");
    }

    /** Creates a screen as the system does when the app starts it: with the app as its referrer. */
    static <T extends Activity> T startedByApp(Class<T> type, Intent intent) throws Exception {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // mReferrer is a private field of Activity, set on the instance before setup runs
        // onCreate, so the screen sees the referrer from its first lifecycle call.
        java.lang.reflect.Field referrer = Activity.class.getDeclaredField("mReferrer");
        referrer.setAccessible(true);
        referrer.set(controller.get(), "com.vivo.lorlefen");
        return controller.setup().get();
    }

    /** A fingerprint sensor with one finger enrolled. */
    static ShadowFingerprintManager enrollFingerprint() {
        ShadowFingerprintManager fingerprints = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        // The system feature, the detected hardware and one enrolled finger are all set, so the
        // app has everything needed to offer the fingerprint.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        return fingerprints;
    }

    static String startedClass(Activity activity) {
        // Consumes the next started intent, like HomeActivityTest.started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuideOnceAndItsStartButtonUnlocksIntoHome() throws Exception {
        // showed_guide is unset, so this launch counts as the first run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // MainActivity finishes after starting the guide instead of unlocking.
        assertTrue(main.isFinishing());

        GuideActivity guide = startedByApp(GuideActivity.class, guideIntent);
        guide.findViewById(R.id.btn_start).performClick();
        // The start button requests an unlock for a result, with request code 5000.
        IntentForResult unlock = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(CONFIRM_CREDENTIAL, unlock.intent.getAction());
        assertEquals(5000, unlock.requestCode);
        // Feeding RESULT_OK back to the guide is what makes it start HomeActivity.
        shadowOf(guide).receiveResult(unlock.intent, Activity.RESULT_OK, null);
        assertEquals(HomeActivity.class.getName(), startedClass(guide));

        // A second launch goes straight to the unlock, so the guide was recorded as shown.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(CONFIRM_CREDENTIAL, shadowOf(again).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void unlockOpensHomeWithTheHighlightAskedForAndACancelledUnlockOnlyCloses() {
        AppUtils.getMainPrefs().edit().putBoolean("showed_guide", true).apply();
        // The settings fragment key "cloud_sync" sets CLOUD_HIGHLIGHT on the home intent.
        Intent fromSettings = new Intent().putExtra(":settings:fragment_args_key", "cloud_sync");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromSettings).setup().get();
        IntentForResult unlock = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(unlock.intent, Activity.RESULT_OK, null);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("CLOUD_HIGHLIGHT", false));
        // The default here is true, so this passes only if SWITCH_HIGHLIGHT is present and false.
        assertFalse(home.getBooleanExtra("SWITCH_HIGHLIGHT", true));

        MainActivity cancelled = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // Peeking leaves the queue untouched; the latest start is still the unlock, so no home
        // screen was started after the cancel.
        assertEquals(CONFIRM_CREDENTIAL, shadowOf(cancelled).peekNextStartedActivity().getAction());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void withoutASecureLockTheOwnerIsSentToSetOneFirst() {
        AppUtils.getMainPrefs().edit().putBoolean("showed_guide", true).apply();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentForResult setLock = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, setLock.intent.getAction());
        // Without a secure lock, the app asks the owner to set one, with request code 1000, before
        // any unlock.
        assertEquals(1000, setLock.requestCode);
        shadowOf(main).receiveResult(setLock.intent, Activity.RESULT_OK, null);
        assertEquals(HomeActivity.class.getName(), startedClass(main));
    }

    @Test
    public void aRecognisedFingerprintOpensHomeAndResetsTheFailCount() {
        // The fail count starts at 2 so that the reset to 0 can be seen.
        AppUtils.getMainPrefs().edit().putBoolean("showed_guide", true).putInt("fingerprint_fail_time", 2).apply();
        ShadowFingerprintManager fingerprints = enrollFingerprint();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a finger enrolled on ROM 12, nothing is started for a result: the app's own
        // fingerprint dialog handles the unlock.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        fingerprints.authenticationSucceeds();
        assertEquals(HomeActivity.class.getName(), startedClass(main));
        // A default of -1 tells a missing count from a reset one.
        assertEquals(0, AppUtils.getMainPrefs().getInt("fingerprint_fail_time", -1));
    }

    @Test
    public void onRom13TheBiometricPromptOverAKeyStoreCipherOpensHome() {
        // The provider must be present before MainActivity builds its cipher.
        AndroidKeyStoreStandIn.install();
        ShadowSystemProperties.override("ro.vivo.os.version", "13.0");
        // Clearing the caches makes the 13.0 override take effect.
        forgetRomVersion();
        AppUtils.getMainPrefs().edit().putBoolean("showed_guide", true).apply();
        enrollFingerprint();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // The prompt's crypto object wraps an AES/CBC/PKCS7Padding cipher from the key store.
        assertEquals("AES/CBC/PKCS7Padding", BiometricAuthenticator.cryptoObject.getCipher().getAlgorithm());

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // The prompt's success callback reaches the activity through the main looper, so it is
        // idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), startedClass(main));
    }
}
