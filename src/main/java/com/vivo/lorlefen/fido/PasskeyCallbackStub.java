/*
 * Receives status codes from a FIDO provider over Binder and turns them into completed futures. A
 * caller sends transaction 1 carrying one int; onTransact checks the interface token and hands
 * that int to onStatus. The constructor used fixes the mode: mode 0 answers a delete with an
 * OperateResult, and mode 1 answers a key import with a Boolean. Nonzero codes are also logged and
 * reported.
 */
package com.vivo.lorlefen.fido;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.lorlefen.ui.main.HomeActivity;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CipherUtils;

import cloud.obderia.OperateResult;

import fido.ipc.FidoStatusListener;

import app.text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

public final class PasskeyCallbackStub extends Binder implements FidoStatusListener {

    /**
     * The (List, CompletableFuture) constructor sets 0 for delete, and the (CompletableFuture,
     * List) constructor sets 1 for import; any value other than 0 takes the import branch.
     */
    public int mode;

    /**
     * For delete, this holds JSON strings naming the keys, or null to mean all keys. For import,
     * only its size is read, in the failure report.
     */
    public List list;

    public CompletableFuture future;

    public PasskeyCallbackStub() {
        super();
        // Registering the descriptor lets queryLocalInterface on this binder return this object to
        // callers in the same process.
        attachInterface(this, "org.fidoalliance.aidl.PasskeyCallback");
    }

    public PasskeyCallbackStub(List keyIds, CompletableFuture future) {
        this();
        mode = 0;
        list = keyIds;
        this.future = future;
    }

    public PasskeyCallbackStub(CompletableFuture future, List credentialIds) {
        this();
        mode = 1;
        this.future = future;
        list = credentialIds;
    }

    @Override
    public final void onStatus(int statusCode){
        try {
            switch (mode) {
                case 0 -> {
                    CipherLog.infoWithTag("PasskeyService", "delete  code = " + statusCode);
                    CompletableFuture future = this.future;
                    List keyIds = this.list;
                    // Status 0 is success. With a null list the result carries no ids. Otherwise
                    // each entry is parsed as JSON and its "credential" value is collected, so
                    // ["{\"credential\":\"k1\"}"] completes with ["k1"], and an entry without that
                    // key yields an empty string.
                    if (statusCode == 0) {
                        if (keyIds == null) {
                            future.complete(new OperateResult(null, 0));
                            HomeActivity.hasResumed = false;
                        } else {
                            ArrayList ids = new ArrayList(keyIds.size());
                            for (String field : (List<String>) keyIds) {
                                ids.add(new JSONObject(field).optString("credential"));
                            }
                            future.complete(new OperateResult(ids, 0));
                        }
                    } else {
                        // Any nonzero code completes the future with a null list and that code, so
                        // callers tell failure apart by the code.
                        future.complete(new OperateResult(null, statusCode));

                        String message;
                        if (keyIds == null) {
                            message = "delete failed code = " + statusCode + " delete all";
                        } else {
                            message = StringUtils.appendIntText("delete failed code = ", statusCode, "  delete size  = ").append(keyIds.size()).toString();
                        }
                        CipherUtils.reportFfpmTrouble("10093_17", "10093_17_6", message);
                    }
                }
                default -> {
                    CipherLog.infoWithTag("PasskeyService", "importKeys return code = " + statusCode);
                    CompletableFuture future = this.future;
                    if (statusCode == 0) {
                        future.complete(Boolean.valueOf(true));
                    } else {
                        future.complete(Boolean.valueOf(false));

                        String str = "importKeys failed code = " + statusCode + " export size  = " + list.size() + " TA_STATUS = " + String.valueOf(PasskeyService.Companion.getTA_STATUS());
                        CipherUtils.reportFfpmTrouble("10093_17", "10093_17_4", str);
                    }
                }
            }
        } catch (Throwable t) {
            // Checked exceptions, such as a JSONException from an entry that is not JSON, leave
            // onStatus unchanged and unwrapped.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Application transaction codes must carry this descriptor as their interface token, and a
        // mismatch makes enforceInterface throw SecurityException. INTERFACE_TRANSACTION lies
        // outside that range and is answered below.
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface("org.fidoalliance.aidl.PasskeyCallback");
        }
        switch (code) {
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("org.fidoalliance.aidl.PasskeyCallback");
                return true;
            case 1:
                onStatus(data.readInt());
                // Writes the no-exception header that the calling proxy reads first from the
                // reply.
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
