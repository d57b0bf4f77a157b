package com.vivo.lorlefen.receiver;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fido.client.FidoClientStandIn;
import com.fido.client.FidoPasskeyStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDataClearReceiverTest {
    @Test
    public void clearingTheAppDataDeletesEveryPasskey() {
        Application app = RuntimeEnvironment.getApplication();
        FidoClientStandIn.install(app);
        FidoPasskeyStore.register("example.com", "alice", "Example", "com.example");
        assertFalse(FidoPasskeyStore.ids().isEmpty());
        app.sendBroadcast(new Intent("vivo.intent.action.CLEAR_PACKAGE_DATA.com.vivo.lorlefen")
                .setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(FidoPasskeyStore.ids().isEmpty());
    }
}
