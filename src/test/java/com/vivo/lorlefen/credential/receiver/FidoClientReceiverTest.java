/*
 * Robolectric tests that send the FIDO client's passkey-notify broadcast to the app and check the
 * static HomeActivity.hasResumed flag. Each test sets the flag to true first and tearDown resets
 * it to false. A message with status 2 clears it; a message without a status, one with only the
 * reg operation and one that is not JSON all leave it set.
 */
package com.vivo.lorlefen.credential.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fido.client.FidoClientStandIn;
import com.vivo.lorlefen.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox: whether passkeys are supported is read once per process, after the FIDO client is installed.
@Config(instrumentedPackages = "com.fido")
public class FidoClientReceiverTest {
    /**
     * Each test sends this action limited to the app's own package.
     */
    static final String NOTIFY = "com.vivo.fido.passkeys.PASSKEYS_NOTIFY";

    @Before
    public void setUp() {
        // Installed before each test so that the once-per-process passkey support check finds the
        // FIDO client.
        FidoClientStandIn.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        HomeActivity.hasResumed = false;
    }

    /** The FIDO client's broadcast reaches the receiver from the manifest and makes the home list reload. */
    @Test
    public void changedPasskeysMakeTheHomeListReload() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity.hasResumed = true;
        app.sendBroadcast(new Intent(NOTIFY).setPackage(app.getPackageName()).putExtra("message", "{\"status\":2}"));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HomeActivity.hasResumed);
    }

    @Test
    public void aMessageWithoutStatusOrTheRegOperationChangesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity.hasResumed = true;
        app.sendBroadcast(new Intent(NOTIFY).setPackage(app.getPackageName()).putExtra("message", "{}"));
        app.sendBroadcast(new Intent(NOTIFY).setPackage(app.getPackageName()).putExtra("operation", "reg"));
        app.sendBroadcast(new Intent(NOTIFY).setPackage(app.getPackageName()).putExtra("message", "not json"));
        shadowOf(Looper.getMainLooper()).idle();
        // All three broadcasts are delivered before the single check, so any one of them clearing
        // the flag would fail the test.
        assertTrue(HomeActivity.hasResumed);
    }
}
