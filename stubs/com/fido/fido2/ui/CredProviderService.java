// Stand-in for the FIDO client app's credential-provider query service (binder
// org.fidoalliance.aidl.IFIDOCredProviderOperation): answers create and get queries from the passkeys it holds.
package com.fido.fido2.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.credentials.provider.BeginCreateCredentialRequest;
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest;
import androidx.credentials.provider.BeginGetCredentialOption;
import androidx.credentials.provider.BeginGetCredentialRequest;
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption;

import com.fido.client.FidoPasskeyStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CredProviderService extends Service {
    static final String DESCRIPTOR = "org.fidoalliance.aidl.IFIDOCredProviderOperation";
    static final int MORE = 0xf0, PAGE_SIZE = 20, NO_RP = 1, REGISTERED = 2;

    private final IBinder operation = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
            IBinder listener = data.readStrongBinder();
            reply.writeNoException();
            try {
                for (Intent answer : answer(intent)) {
                    respond(listener, answer);
                }
            } catch (JSONException e) {
                respond(listener, status(-1, null, null));
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return operation;
    }

    static List<Intent> answer(Intent query) throws JSONException {
        List<Intent> answers = new ArrayList<>();
        Bundle extras = query == null ? null : query.getExtras();
        if (extras == null || !"query".equals(query.getStringExtra("operation"))) {
            answers.add(status(-1, null, null));
        } else if (extras.containsKey("androidx.credentials.provider.BeginGetCredentialRequest")) {
            answerGet(BeginGetCredentialRequest.fromBundle(extras), answers);
        } else {
            answers.add(answerCreate(BeginCreateCredentialRequest.fromBundle(extras)));
        }
        return answers;
    }

    private static Intent answerCreate(BeginCreateCredentialRequest request) throws JSONException {
        if (!(request instanceof BeginCreatePublicKeyCredentialRequest)) {
            return status(-1, null, null);
        }
        String json = ((BeginCreatePublicKeyCredentialRequest) request).getRequestJson();
        JSONObject options = new JSONObject(json);
        String rpId = options.optJSONObject("rp") == null ? "" : options.getJSONObject("rp").optString("id");
        Bundle platform = platform(rpId.isEmpty() ? NO_RP : 0, json, request.getCallingAppInfo() == null
                ? "" : request.getCallingAppInfo().getPackageName());
        // A credential the caller lists as excluded is already held here: nothing to create.
        JSONArray excluded = options.optJSONArray("excludeCredentials");
        for (int i = 0; excluded != null && i < excluded.length(); i++) {
            if (FidoPasskeyStore.get(excluded.getJSONObject(i).optString("id")) != null) {
                platform.putInt("status", REGISTERED);
            }
        }
        return status(0, platform, null);
    }

    /** One page per PAGE_SIZE passkeys of the relying party; every page but the last says more follow. */
    private static void answerGet(BeginGetCredentialRequest request, List<Intent> answers) throws JSONException {
        String json = null;
        for (BeginGetCredentialOption option : request.getBeginGetCredentialOptions()) {
            if (option instanceof BeginGetPublicKeyCredentialOption) {
                json = ((BeginGetPublicKeyCredentialOption) option).getRequestJson();
                break;
            }
        }
        JSONObject options = new JSONObject(json == null ? "{}" : json);
        String rpId = options.optString("rpId");
        List<String> allowed = new ArrayList<>();
        JSONArray allow = options.optJSONArray("allowCredentials");
        for (int i = 0; allow != null && i < allow.length(); i++) {
            allowed.add(allow.getJSONObject(i).optString("id"));
        }
        JSONArray credentials = new JSONArray();
        for (JSONObject passkey : FidoPasskeyStore.forRp(rpId)) {
            if (allowed.isEmpty() || allowed.contains(passkey.optString("credentialId"))) {
                credentials.put(new JSONObject().put("credId", passkey.optString("credentialId"))
                        .put("displayName", passkey.optString("userDisplayName")));
            }
        }
        String caller = request.getCallingAppInfo() == null ? "" : request.getCallingAppInfo().getPackageName();
        Bundle platform = platform(rpId.isEmpty() ? NO_RP : 0, json, caller);
        int from = 0;
        do {
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(credentials.length(), from + PAGE_SIZE); i++) {
                page.put(credentials.get(i));
            }
            from += PAGE_SIZE;
            answers.add(status(from < credentials.length() ? MORE : 0, platform,
                    new JSONObject().put("credListJson", page).toString()));
        } while (from < credentials.length());
    }

    private static Bundle platform(int status, String requestJson, String callingPackage) {
        Bundle platform = new Bundle();
        platform.putInt("status", status);
        platform.putString("requestJson", requestJson);
        platform.putString("callingPackage", callingPackage);
        return platform;
    }

    private static Intent status(int status, Bundle platform, String message) {
        Intent answer = new Intent().putExtra("status", status);
        if (platform != null) {
            answer.putExtra("platform", platform);
        }
        return message == null ? answer : answer.putExtra("message", message);
    }

    private static void respond(IBinder listener, Intent answer) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.fidoalliance.aidl.IFIDOResponseListener");
            data.writeInt(1);
            answer.writeToParcel(data, 0);
            listener.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
