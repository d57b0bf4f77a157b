/*
 * One pending request to the E2EE service, tagged by type. The request and callback fields are
 * untyped, and dispatch casts them according to the type. Types 0, 2 and 3 make a synchronous
 * Bundle call through the proxy and report at once. Type 1 sends the request with a
 * QueryCallbackStub, and its result comes back later through that stub. Type 4 wraps another
 * ServiceCall for the connector and posts a BackgroundTask to one of the connector's handlers. A
 * null service produces -100003 for types 0 to 3.
 */
package app.e2ee;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;

import app.control.BackgroundTask;
import com.vivo.lorlefen.cloud.EnableE2EECallback;
import com.vivo.lorlefen.cloud.FindDecryptRequest;
import com.vivo.lorlefen.cloud.PackageRequest;
import com.vivo.lorlefen.utils.CollectionFactory;
import com.vivo.e2ee.api.E2EEApi;

import e2ee.aidl.E2eeService;
import e2ee.aidl.E2eeServiceProxy;

public final class ServiceCall {
    public final Object request;
    public final Object callback;
    public final int type;

    /**
     * Public constructor for types 0 to 3. The request's runtime class must match what dispatch
     * casts it to for that type.
     */
    public ServiceCall(Object req, ResultCallback cb, int type) {
        this.type = type;
        this.request = req;
        this.callback = cb;
    }

    /**
     * Wrapper form: here callback holds the connector and request holds the inner call.
     */
    public ServiceCall(E2eeServiceConnector connector, ServiceCall innerCall) {
        this.type = 4;
        this.callback = connector;
        this.request = innerCall;
    }

    public final void dispatch(E2eeService svc) {
        switch (this.type) {
            // Type 0 sends a Bundle and reports a StatusResult.
            case 0:
                ResultCallback resultCallback = (ResultCallback) this.callback;
                StatusResult statusResult;
                if (svc != null) {
                    CollectionFactory collectionFactory = (CollectionFactory) this.request;
                    // The Bundle stays null when no source is given.
                    Bundle allExtras = null;
                    if (collectionFactory != null) {
                        allExtras = new Bundle();
                    }

                    try {
                        // A thrown exception, including a RemoteException, becomes code -100002
                        // with the exception text as message.
                        Bundle rawResult = ((E2eeServiceProxy) svc).sendBundleTx7(allExtras);
                        statusResult = new StatusResult(rawResult);
                    } catch (Exception e) {
                        statusResult = new StatusResult(-100002, e.toString());
                    }

                    if (resultCallback != null) {
                        resultCallback.onResult(statusResult);
                    }
                } else {
                    statusResult = new StatusResult(-100003, "service not available");
                    if (resultCallback != null) {
                        resultCallback.onResult(statusResult);
                    }
                }

                return;
            // Type 1: the result comes back asynchronously through QueryCallbackStub; only
            // failures are reported here. The callback is not null-checked, unlike type 0.
            case 1:
                ResultCallback boolCallback = (ResultCallback) this.callback;
                BoolResult boolResult;
                if (svc != null) {
                    PackageRequest request = (PackageRequest) this.request;
                    Bundle allExtras = new Bundle();

                    try {
                        allExtras.putString("bizeToken", request.bizeToken);
                        allExtras.putString("packageName", request.packageName);
                        allExtras.putString("pubKeyHash", request.pubKeyHash);
                        if (request.extraBundle != null) {
                            allExtras.putBundle("extraBundle", request.extraBundle);
                        }
                    } catch (Exception ignore) {
                    }

                    try {
                        // The stub keeps this call so the later reply reaches this call's
                        // callback.
                        QueryCallbackStub callbackStub = new QueryCallbackStub(this);
                        E2eeServiceProxy proxy = (E2eeServiceProxy) svc;
                        // 事务 1：请求参数 + 回调，结果经回调异步返回
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            // Same layout as a generated AIDL proxy: interface token, typed
                            // Bundle, then the callback binder.
                            data.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEService");
                            data.writeTypedObject(allExtras, 0);
                            data.writeStrongInterface(callbackStub);
                            // Flags 0 make this a two-way call, so it waits for the service to
                            // accept the request.
                            proxy.remote.transact(1, data, reply, 0);
                            // Rethrows an exception written by the service, which the catch below
                            // reports as -100002.
                            reply.readException();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    } catch (Exception e) {
                        // After a successful transact the stub may report again, so a callback
                        // could see both a failure and a reply only if the service answers before
                        // failing.
                        boolResult = new BoolResult(-100002, e.toString());
                        boolCallback.onResult(boolResult);
                    }
                } else {
                    boolResult = new BoolResult(-100003, "service not available");
                    boolCallback.onResult(boolResult);
                }

                return;
            // Type 2 sends the request fields plus the decrypt inputs and reports a ByteResult to
            // an EnableE2EECallback.
            case 2:
                EnableE2EECallback enableE2EECallback = (EnableE2EECallback) callback;
                ByteResult dataResult = null;
                if (svc != null) {
                    FindDecryptRequest request = (FindDecryptRequest) this.request;
                    Bundle allExtras = new Bundle();

                    try {
                        allExtras.putString("bizeToken", request.bizeToken);
                        allExtras.putString("packageName", request.packageName);
                        allExtras.putString("pubKeyHash", request.pubKeyHash);
                        if (request.extraBundle != null) {
                            allExtras.putBundle("extraBundle", request.extraBundle);
                        }

                        String cipher = null;
                        allExtras.putString("cipher", cipher);
                        allExtras.putInt("decryptType", -1);
                        allExtras.putString("DEKKeyId", request.dekKeyId);
                        allExtras.putByteArray("pk", request.pk);
                        allExtras.putByteArray("data", request.data);
                        allExtras.putString("secureBaseId", request.extra);
                        // Bundle.putInt replaces the earlier value, so the service sees
                        // decryptType 1.
                        allExtras.putInt("decryptType", 1);
                    } catch (Exception ignore) {
                    }

                    try {
                        // Any exception, including a Bundle filled only in part, is reported as
                        // -100002.
                        Bundle rawResult = ((E2eeServiceProxy) svc).sendBundleTx4(allExtras);
                        dataResult = new ByteResult(rawResult);
                    } catch (Exception e) {
                        dataResult = new ByteResult(-100002, e.toString());
                    }

                    enableE2EECallback.onResult(dataResult);
                } else {
                    dataResult = new ByteResult(-100003, "service not available");
                    enableE2EECallback.onResult(dataResult);
                }
                return;
            // Type 3 requests a DEK and reports a DekResult. Here the Bundle is filled outside any
            // try block.
            case 3:
                ResultCallback queryCallback = (ResultCallback) this.callback;
                DekResult dekResult = null;
                if (svc != null) {
                    PackageRequest request = (PackageRequest) this.request;
                    Bundle allExtras = new Bundle();
                    allExtras.putString("bizeToken", request.bizeToken);
                    allExtras.putString("packageName", request.packageName);
                    allExtras.putString("pubKeyHash", request.pubKeyHash);
                    if (request.extraBundle != null) {
                        allExtras.putBundle("extraBundle", request.extraBundle);
                    }

                    allExtras.putInt("DEKType", 3);
                    try {
                        Bundle rawResult = ((E2eeServiceProxy) svc).sendBundleTx5(allExtras);
                        dekResult = new DekResult(rawResult);
                    } catch (Exception e) {
                        dekResult = new DekResult(-100002, e.toString());
                    }

                    queryCallback.onResult(dekResult);
                } else {
                    dekResult = new DekResult(-100003, "service not available");
                    queryCallback.onResult(dekResult);
                }
                return;
            // Type 4 wrapper: without an inner call nothing is posted and no callback runs.
            default:
                if ((ServiceCall) this.request == null) {
                    return;
                }

                E2eeServiceConnector connector = (E2eeServiceConnector) this.callback;
                // workEnvironment is fixed to THREAD by the connector constructor, so this picks
                // workerHandler.
                Handler handler = connector.workEnvironment == E2EEApi.WorkEnvironment.MAIN ? connector.mainHandler : connector.workerHandler;
                // The service, possibly null, is passed on to the posted task along with this
                // wrapper.
                handler.post(new BackgroundTask(this, 15, svc, false));
                return;
        }
    }
}
