package com.vivo.lorlefen.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import account.security.AppUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BioProbeTmpTest {
    @Test
    public void probe() throws Exception {
        System.out.println("PROVIDERS " + java.util.Arrays.toString(java.security.Security.getProviders()));
        try { System.out.println("PKCS7 " + javax.crypto.Cipher.getInstance("AES/CBC/PKCS7Padding").getProvider()); } catch (Exception e) { System.out.println("PKCS7 " + e); }
        android.security.keystore.AndroidKeyStoreStandIn.install();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ShadowSystemProperties.override("ro.vivo.os.version", "14.0");
        ReflectionHelpers.setStaticField(VRomVersionUtils.class, "sRomVersion", -1f);
        CommonUtil.romVersion = 0f;
        AppUtils.getMainPrefs().edit().putBoolean("showed_guide", true).apply();
        ShadowFingerprintManager fingerprints = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("PROMPT " + ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("NEXT " + shadowOf(main).getNextStartedActivity());
    }
}
