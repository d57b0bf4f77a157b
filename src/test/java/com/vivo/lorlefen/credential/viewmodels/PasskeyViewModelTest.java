/*
 * Robolectric tests of PasskeyViewModel against the passkeys held in FidoPasskeyStore. setUp
 * installs the FIDO client, empties the shared view model store and gets a fresh model from
 * SharedViewModelStoreOwner, and tearDown empties the store again. list exports the passkeys
 * through the model's local export task, and the test then deletes through the model, polling
 * until both the store and the model's data agree.
 */
package com.vivo.lorlefen.credential.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.fido.client.FidoClientStandIn;
import com.fido.client.FidoPasskeyStore;
import com.vivo.lorlefen.credential.data.Credential;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox: whether passkeys are supported is read once per process, after the FIDO client is installed.
@Config(instrumentedPackages = "com.fido")
public class PasskeyViewModelTest {
    PasskeyViewModel model;

    /**
     * Idles the main looper, checks, then sleeps 10 ms, for up to 500 rounds, so it gives up after
     * about 5 seconds of sleep; a condition already true returns after one idle.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Polls until the future is done; join then returns its value or throws its failure.
     */
    static <T> T await(CompletableFuture<T> future) throws InterruptedException {
        until(future::isDone);
        return future.join();
    }

    @Before
    public void setUp() throws Exception {
        FidoClientStandIn.install(RuntimeEnvironment.getApplication());
        // Emptied first so the provider makes a new model instead of returning one left by an
        // earlier test.
        SharedViewModelStoreOwner.sharedViewModelStore.clear();
        model = new ViewModelProvider(SharedViewModelStoreOwner.INSTANCE, new PasskeyViewModelFactory())
                .get(PasskeyViewModel.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        SharedViewModelStoreOwner.sharedViewModelStore.clear();
    }

    List<Credential.Passkey> list() throws InterruptedException {
        Pair<CompletableFuture<Boolean>, CompletableFuture<ExportResult>> task = model.startLocalExportTask();
        ExportResult result = await(task.getSecond());
        assertEquals(0, result.getCode());
        // Code 0 is asserted before the data is cast; the cast through List<?> treats the export
        // data as passkeys without checking each element.
        return (List<Credential.Passkey>) (List<?>) result.getData();
    }

    @Test
    public void listsAndDeletesThePasskeysOfTheFidoClient() throws Exception {
        FidoPasskeyStore.register("example.com", "alice", "", "");
        FidoPasskeyStore.register("app.example", "bob", "Example App", "com.example.app");
        List<Credential.Passkey> passkeys = list();
        assertEquals(2, passkeys.size());
        assertEquals("example.com", passkeys.get(0).getLabel());
        assertEquals("alice", passkeys.get(0).getUserName());

        model.delete(Collections.singletonList(passkeys.get(0)));
        // Waits for both sides: the store must drop to one id and the model's import data to one
        // entry.
        until(() -> FidoPasskeyStore.ids().size() == 1 && model.importLiveData.getValue().getData().size() == 1);
        model.deleteAll();
        until(() -> FidoPasskeyStore.ids().isEmpty() && model.importLiveData.getValue().getData().isEmpty());
    }
}
