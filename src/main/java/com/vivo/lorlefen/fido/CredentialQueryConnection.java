/*
 * Bridges a bound FIDO provider service to a passkey creation query. When the binding connects,
 * onServiceConnected turns the raw binder into a FidoBinderInterface. It packs the stored
 * BeginCreatePublicKeyCredentialRequest into an Intent tagged with operation "query". It then
 * passes that Intent, together with a CreateCredentialCallback built from the same request,
 * consumer and service, to the provider's query method. The connection unbinds itself right after
 * that call returns or throws, so each binding is used for one query.
 */
package com.vivo.lorlefen.fido;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import androidx.credentials.provider.BeginCreateCredentialRequest;
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest;

import com.vivo.lorlefen.credentialmanager.LorlefenCredentialProviderService;
import com.vivo.lorlefen.credentialmanager.CredentialResultConsumer;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CipherUtils;

import fido.ipc.FidoBinderInterface;
import ipc.FidoBinderProxy;

public final class CredentialQueryConnection implements ServiceConnection {
    public final BeginCreatePublicKeyCredentialRequest request;

    /**
     * Also serves as the Context that unbinds; Android requires unbindService to receive the same
     * ServiceConnection object that was used when binding.
     */
    public final LorlefenCredentialProviderService service;

    public final CredentialResultConsumer callback;


    public CredentialQueryConnection(
            BeginCreatePublicKeyCredentialRequest request,
            CredentialResultConsumer callback,
            LorlefenCredentialProviderService service
    ) {
        super();
        this.request = request;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {

        BeginCreatePublicKeyCredentialRequest request = this.request;
        LorlefenCredentialProviderService context = this.service;
        FidoBinderInterface fido_operation;
        if (service == null) {
            fido_operation = null;
        } else {
            // A binder living in the same process returns its local object here and is used
            // directly. A remote binder returns null and is wrapped in a FidoBinderProxy that
            // forwards calls through it.
            IInterface localInterface = service.queryLocalInterface("org.fidoalliance.aidl.IFIDOCredProviderOperation");
            if (localInterface != null && localInterface instanceof FidoBinderInterface) {
                fido_operation = (FidoBinderInterface) localInterface;
            } else {
                FidoBinderProxy proxy = new FidoBinderProxy();
                proxy.remote = service;
                fido_operation = proxy;
            }
        }

        try {
            Intent queryIntent = new Intent()
                .putExtra("operation", "query")
                .putExtras(BeginCreateCredentialRequest.Companion.asBundle(request));
            CreateCredentialCallback receiver = new CreateCredentialCallback(request, callback, context);
            fido_operation.query(queryIntent, receiver);
        } catch (Exception e) {
            CipherLog.error("FidoClient", "queryCredentials Create invoke err:" + e.getMessage());
            CipherUtils.reportFfpmTrouble(
                    "10093_18",
                    "10093_18_1",
                    "queryCredentials create >> onServiceConnected exception msg = " + e.getMessage()
            );
        } finally {
            // Runs after success or failure, so the binding is released even when query throws.
            // Any later result can reach the consumer only through the receiver passed to query.
            context.unbindService(this);
        }

    }

    /**
     * Nothing is needed here because the connection already unbinds itself once the query call
     * finishes.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
