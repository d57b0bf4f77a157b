// Stand-in for the FIDO client app's passkey management service (action com.vivo.fido.passkeys.management,
// binder org.fidoalliance.aidl.IFIDOPasskey): transport sessions, list, export, import and delete.
package com.fido.client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PasskeyManagementService extends Service {
    static final String DESCRIPTOR = "org.fidoalliance.aidl.IFIDOPasskey";
    /** Transport types: local, cloud and easy-share export; cloud and easy-share import. */
    static final int LOCAL_EXPORT = 0x31, CLOUD_EXPORT = 0x11, CLOUD_IMPORT = 0x12, SHARE_EXPORT = 0x21, SHARE_IMPORT = 0x22;
    static final int MORE = 0xf0, BUSY = 1, NO_PAYLOAD = 2, WRONG_TRANSPORT = 3, BAD_DATA = 4;
    static final int PAGE_SIZE = 100;

    private final Manager manager = new Manager();

    @Override
    public IBinder onBind(Intent intent) {
        return manager;
    }

    static final class Manager extends Binder {
        /** The transport that is open, 0 when none. */
        private int transport;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < FIRST_CALL_TRANSACTION || code > 6) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: {
                    int type = data.readInt();
                    byte[] payload = data.createByteArray();
                    reply.writeNoException();
                    reply.writeInt(startTransport(type, payload));
                    break;
                }
                case 2: {
                    int type = data.readInt();
                    reply.writeNoException();
                    reply.writeInt(endTransport(type));
                    break;
                }
                case 3:
                    onStatus(data.createStringArrayList(), data.readStrongBinder(), true);
                    break;
                case 4:
                    exportKeys(data.createStringArrayList(), data.readStrongBinder());
                    break;
                case 5:
                    onStatus(data.createStringArrayList(), data.readStrongBinder(), false);
                    break;
                default:
                    reply.writeNoException();
                    reply.writeStringList(FidoPasskeyStore.ids());
                    break;
            }
            return true;
        }

        private synchronized int startTransport(int type, byte[] payload) {
            if (transport != 0) {
                return BUSY;
            }
            // Cloud transports carry the account's E2EE session; the others carry nothing.
            if ((type == CLOUD_EXPORT || type == CLOUD_IMPORT) && (payload == null || payload.length == 0)) {
                return NO_PAYLOAD;
            }
            transport = type;
            return 0;
        }

        private synchronized int endTransport(int type) {
            if (transport != type) {
                return WRONG_TRANSPORT;
            }
            transport = 0;
            return 0;
        }

        private void onStatus(List<String> items, IBinder callback, boolean importing) throws RemoteException {
            int status = importing ? importKeys(items) : delete(items);
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken("org.fidoalliance.aidl.PasskeyCallback");
                data.writeInt(status);
                callback.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }

        private synchronized int importKeys(List<String> keys) {
            if (transport != CLOUD_IMPORT && transport != SHARE_IMPORT) {
                return WRONG_TRANSPORT;
            }
            List<JSONObject> passkeys = new ArrayList<>();
            try {
                for (String key : keys) {
                    JSONObject passkey = new JSONObject(key);
                    passkey.remove("type");
                    passkey.remove("origin");
                    if (passkey.optString("credentialId").isEmpty() || passkey.optString("secret").isEmpty()) {
                        return BAD_DATA;
                    }
                    passkeys.add(passkey);
                }
            } catch (JSONException e) {
                return BAD_DATA;
            }
            FidoPasskeyStore.putAll(passkeys);
            return 0;
        }

        /** Each entry is the origin of an exported passkey; null deletes every passkey. */
        private int delete(List<String> origins) {
            List<String> ids = null;
            if (origins != null) {
                ids = new ArrayList<>();
                try {
                    for (String origin : origins) {
                        ids.add(new JSONObject(origin).getString("credential"));
                    }
                } catch (JSONException e) {
                    return BAD_DATA;
                }
            }
            FidoPasskeyStore.remove(ids);
            return 0;
        }

        private void exportKeys(List<String> ids, IBinder callback) throws RemoteException {
            int type;
            synchronized (this) {
                type = transport;
            }
            if (type != LOCAL_EXPORT && type != CLOUD_EXPORT && type != SHARE_EXPORT) {
                sendPage(callback, WRONG_TRANSPORT, Collections.emptyList());
                return;
            }
            List<String> items = new ArrayList<>();
            for (String id : ids) {
                JSONObject passkey = FidoPasskeyStore.get(id);
                if (passkey != null) {
                    items.add(exported(passkey, type));
                }
            }
            for (int from = 0; ; from += PAGE_SIZE) {
                int to = Math.min(items.size(), from + PAGE_SIZE);
                sendPage(callback, to == items.size() ? 0 : MORE, items.subList(from, to));
                if (to == items.size()) {
                    return;
                }
            }
        }

        /** A local export leaves out the key material, which only a transfer to another device needs. */
        private static String exported(JSONObject passkey, int type) {
            try {
                JSONObject item = new JSONObject(passkey.toString());
                item.put("type", type);
                item.put("origin", new JSONObject().put("credential", passkey.optString("credentialId"))
                        .put("rpId", passkey.optString("rpId")).toString());
                if (type == LOCAL_EXPORT) {
                    item.remove("secret");
                }
                return item.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void sendPage(IBinder callback, int code, List<String> page) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken("org.fidoalliance.aidl.PasskeyExportCallback");
                data.writeInt(code);
                data.writeStringList(page);
                callback.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }
    }
}
