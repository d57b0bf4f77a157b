/*
 * Robolectric tests of what the app does on the clear-package-data broadcast. setUp drops the
 * CipChainDbHelper and PasswordDao singletons so each test opens its stores anew. One test
 * registers a passkey with the FIDO client and waits until the broadcast has removed it; the other
 * sets the purge property and checks that bytes sealed by AccountUtils can no longer be opened
 * afterwards.
 */
package com.vivo.lorlefen.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import account.security.AccountUtils;
import app.icon.PasswordDao;

import com.fido.client.FidoClientStandIn;
import com.fido.client.FidoPasskeyStore;
import com.vivo.lorlefen.credential.utilities.PasskeySupportReset;
import com.vivo.lorlefen.credential.viewmodels.SharedViewModelStoreOwner;
import com.vivo.lorlefen.provider.CipChainDbHelper;
import com.vivo.lorlefen.ui.ScreenHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AppDataClearReceiverTest {
    /**
     * Sent limited to the app's own package so it reaches the app's receiver.
     */
    private static final String CLEAR = "vivo.intent.action.CLEAR_PACKAGE_DATA.com.vivo.lorlefen";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CipChainDbHelper.instance = null;
        PasswordDao.instance = null;
    }

    @Test
    public void clearingTheAppDataDeletesEveryPasskey() throws Exception {
        FidoClientStandIn.install(app);
        // Passkey support is read once per sandbox and this class has no sandbox of its own, so
        // the cached answer is reset after installing the FIDO client to make it look again.
        PasskeySupportReset.reset();
        SharedViewModelStoreOwner.sharedViewModelStore.clear();
        FidoPasskeyStore.register("example.com", "alice", "Example", "com.example");
        assertFalse(FidoPasskeyStore.ids().isEmpty());
        app.sendBroadcast(new Intent(CLEAR).setPackage(app.getPackageName()));
        // The deletion goes through the FIDO app's service on the passkey threads.
        ScreenHost.await(() -> FidoPasskeyStore.ids().isEmpty());
        assertTrue(FidoPasskeyStore.ids().isEmpty());
    }

    @Test
    public void withPurgeSupportAnEmptyStoreDropsTheCipherKey() {
        ShadowSystemProperties.override("ro.vivo.lorlefen.purge.support", "true");
        byte[] sealed = AccountUtils.aesCipher(new byte[] {7, 7}, 1);
        // A round trip first, mode 1 then mode 2 giving back the two bytes, shows the key works
        // before the broadcast.
        assertArrayEquals(new byte[] {7, 7}, AccountUtils.aesCipher(sealed, 2));
        app.sendBroadcast(new Intent(CLEAR).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // After the clear, opening the same sealed bytes gives null, so the key they were sealed
        // with is gone.
        assertNull(AccountUtils.aesCipher(sealed, 2));
    }
}
