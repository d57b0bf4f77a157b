/*
 * Robolectric tests of LorlefenCredentialProviderService's begin-get and begin-create calls for
 * public key credentials, with passkeys registered in FidoPasskeyStore. Each call gets a Receiver
 * that only records the result or error; the test idles the main looper so the answer can arrive,
 * then asserts a result is present, showing the error text if not. One test makes binding to the
 * FIDO client's query service return no binder and checks that begin-get is still answered.
 */
package com.vivo.lorlefen.credentialmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.SigningInfo;
import android.credentials.CreateCredentialException;
import android.credentials.GetCredentialException;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.OutcomeReceiver;
import android.service.credentials.BeginCreateCredentialRequest;
import android.service.credentials.BeginCreateCredentialResponse;
import android.service.credentials.BeginGetCredentialOption;
import android.service.credentials.BeginGetCredentialRequest;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CallingAppInfo;

import androidx.credentials.CreatePublicKeyCredentialRequest;
import androidx.credentials.GetPublicKeyCredentialOption;

import com.fido.client.FidoClientStandIn;
import com.fido.client.FidoPasskeyStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox: whether passkeys are supported is read once per process, after the FIDO client is installed.
@Config(instrumentedPackages = "com.fido")
public class CredentialProviderServiceTest {
    /**
     * The Jetpack passkey credential type, used both as the get option type and as the create
     * type.
     */
    static final String TYPE = "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL";
    /**
     * The FIDO client's service component that the null-binder test points its binding override
     * at.
     */
    static final ComponentName QUERY = new ComponentName(FidoClientStandIn.PACKAGE, "com.fido.fido2.ui.CredProviderService");

    /**
     * Keeps whichever callback arrives; the tests read result or error only after idling the main
     * looper.
     */
    static class Receiver<R, E extends Throwable> implements OutcomeReceiver<R, E> {
        R result;
        E error;

        @Override
        public void onResult(R r) {
            result = r;
        }

        @Override
        public void onError(E e) {
            error = e;
        }
    }

    LorlefenCredentialProviderService service;

    @Before
    public void setUp() {
        FidoClientStandIn.install(RuntimeEnvironment.getApplication());
        // setupService creates the service after the FIDO client is installed, so each test gets a
        // fresh instance that can see it.
        service = Robolectric.setupService(LorlefenCredentialProviderService.class);
    }

    @Test
    public void beginGetAnswersOneEntryPerStoredPasskeyOfTheSite() {
        FidoPasskeyStore.register("example.com", "alice", "", "");
        FidoPasskeyStore.register("example.com", "bob", "", "");
        FidoPasskeyStore.register("other.example", "carol", "", "");
        Receiver<BeginGetCredentialResponse, GetCredentialException> receiver = beginGet();
        // Only the two example.com passkeys are answered; carol's belongs to another relying party
        // and must not show.
        assertEquals(2, receiver.result.getCredentialEntries().size());
    }

    @Test
    public void beginGetIsAnsweredWhenTheFidoClientGivesNoBinder() {
        // Binding to QUERY with this intent is made to hand back a null service; the provider must
        // still answer, with no entries and no error.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setPackage(FidoClientStandIn.PACKAGE).setComponent(QUERY), QUERY, null);
        Receiver<BeginGetCredentialResponse, GetCredentialException> receiver = beginGet();
        assertEquals(0, receiver.result.getCredentialEntries().size());
    }

    /** Asks for the passkeys of example.com, as a browser does, and waits for the answer. */
    private Receiver<BeginGetCredentialResponse, GetCredentialException> beginGet() {
        // A minimal request: relying party example.com and a challenge; the Jetpack option's
        // candidate query data becomes the framework option's payload.
        String json = "{\"rpId\":\"example.com\",\"challenge\":\"AAAA\"}";
        BeginGetCredentialRequest request = new BeginGetCredentialRequest.Builder()
                .setCallingAppInfo(new CallingAppInfo("com.example.browser", new SigningInfo()))
                .addBeginGetCredentialOption(new BeginGetCredentialOption("1", TYPE,
                        new GetPublicKeyCredentialOption(json).getCandidateQueryData())).build();
        Receiver<BeginGetCredentialResponse, GetCredentialException> receiver = new Receiver<>();
        service.onBeginGetCredential(request, new CancellationSignal(), receiver);
        shadowOf(Looper.getMainLooper()).idle();
        // The error text is the failure message, so a run that gets no result shows why.
        assertNotNull(String.valueOf(receiver.error), receiver.result);
        return receiver;
    }

    @Test
    public void beginCreateAnswersOneCreateEntry() {
        // The create request names relying party example.com and user alice with an empty key
        // parameter list; exactly one create entry is expected back.
        String json = "{\"rp\":{\"id\":\"example.com\",\"name\":\"Example\"},\"user\":{\"id\":\"dQ\",\"name\":\"alice\",\"displayName\":\"Alice\"},\"challenge\":\"AAAA\",\"pubKeyCredParams\":[]}";
        BeginCreateCredentialRequest request = new BeginCreateCredentialRequest(TYPE,
                new CreatePublicKeyCredentialRequest(json).getCandidateQueryData(),
                new CallingAppInfo("com.example.app", new SigningInfo()));
        Receiver<BeginCreateCredentialResponse, CreateCredentialException> receiver = new Receiver<>();
        service.onBeginCreateCredential(request, new CancellationSignal(), receiver);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(String.valueOf(receiver.error), receiver.result);
        assertEquals(1, receiver.result.getCreateEntries().size());
    }
}
