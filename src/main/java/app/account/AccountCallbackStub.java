/*
 * Receives account-service calls over Binder and hands them to the callback entries held by one
 * AidlManager. The constructor registers this object under the interface descriptor that every
 * transaction is checked against, and the INTERFACE_TRANSACTION reply returns the same string, so
 * the three must stay identical. Code 1 delivers account info: for each entry it is either posted
 * to the main thread or reduced to caching the openid. Codes 2 to 4 read their arguments and walk
 * the same entry list. Any other code falls through to Binder's default handling.
 */
package app.account;

import app.aidl.ConnectCallback;

import account.security.AppUtils;

import app.control.BackgroundTask;

import app.account.info.AccountInfoCache;

import meltaza.autofill.AutofillDetector;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.Iterator;

/**
 * Binder stub receiving account callbacks from the remote account service.
 */
public final class AccountCallbackStub extends Binder implements ConnectCallback {
    /**
     * Shared with the manager. Its callbacks list is read on every transaction, so entries added
     * later are seen by later calls.
     */
    public final AidlManager manager;



    public AccountCallbackStub(AidlManager manager) {
        this.manager = manager;
        // Binds the descriptor to this object, so a same-process queryLocalInterface with this
        // descriptor returns the stub itself instead of a proxy.
        this.attachInterface(this, "com.evmerel.account.aidl.IAccountCallBack");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1598968902: // INTERFACE_TRANSACTION
                reply.writeString("com.evmerel.account.aidl.IAccountCallBack");
                return true;
            case 1:
                // Throws SecurityException when the caller's interface token differs from the
                // descriptor, so no argument is read from a mismatched parcel.
                data.enforceInterface("com.evmerel.account.aidl.IAccountCallBack");

                // Parcel reads are positional: the code, the openid, the country code and then the
                // flag must be read in exactly the order the remote side wrote them.
                String code2 = data.readString();
                String openid = data.readString();
                String countryCode = data.readString();
                // The flag travels as an int, and any nonzero value means true.
                boolean checked = data.readInt() != 0;

                AutofillDetector.logDebug("AIDLManager", "onAccountInfoResult from remote start");
                // Iterating the CopyOnWriteArrayList works on a snapshot, so a callback registered
                // during this loop neither throws nor is visited.
                Iterator iter = manager.callbacks.iterator();
                CallbackEntry entry;
                while (iter.hasNext()) {
                    entry = (CallbackEntry) iter.next();
                    AutofillDetector.logDebug("GetOpenidAidl", "onAccountInfoResult mInMainThread: " + entry.inMainThread);

                    // Main-thread entries get all four values through a BackgroundTask. Other
                    // entries only get the openid cached, and only when the entry has a callback
                    // and the openid is neither null nor empty.
                    if (entry.inMainThread) {
                        AppUtils.getMainHandler().post(new BackgroundTask(entry, code2, openid, countryCode, checked));
                    } else {
                        if (entry.callback != null && !TextUtils.isEmpty(openid)) {
                            AccountInfoCache.getInstance().cacheOpenId(openid);
                        }
                    }
                }
                AutofillDetector.logDebug("AIDLManager", "onAccountInfoResult from remote end");

                // Tells the caller the call succeeded. Each handled code writes this before
                // returning true.
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.evmerel.account.aidl.IAccountCallBack");

                int result = data.readInt();
                String openid2 = data.readString();
                String countryCode2 = data.readString();

                AutofillDetector.logDebug("AIDLManager", "onAccountVerifyResult from remote start");

                Iterator iter2 = manager.callbacks.iterator();
                while (iter2.hasNext()) {
                    CallbackEntry entry2 = (CallbackEntry) iter2.next();
                    entry2.getClass();
                }
                AutofillDetector.logDebug("AIDLManager", "onAccountVerifyResult from remote end");
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.evmerel.account.aidl.IAccountCallBack");

                int result3 = data.readInt();
                String openid3 = data.readString();
                String countryCode3 = data.readString();

                AutofillDetector.logDebug("AIDLManager", "onAccountsChange from remote start");

                Iterator iter3 = manager.callbacks.iterator();
                while (iter3.hasNext()) {
                    CallbackEntry entry3 = (CallbackEntry) iter3.next();
                    entry3.getClass();
                }
                AutofillDetector.logDebug("AIDLManager", "onAccountsChange from remote end");
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.evmerel.account.aidl.IAccountCallBack");

                int result4 = data.readInt();
                String openid4 = data.readString();
                String countryCode4 = data.readString();
                String errorCode = data.readString();
                AutofillDetector.logDebug("AIDLManager", "onAccountTrustVerifyResult from remote start");

                Iterator iter4 = manager.callbacks.iterator();
                while (iter4.hasNext()) {
                    CallbackEntry entry4 = (CallbackEntry) iter4.next();
                    entry4.getClass();
                }
                AutofillDetector.logDebug("AIDLManager", "onAccountTrustVerifyResult from remote end");
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
