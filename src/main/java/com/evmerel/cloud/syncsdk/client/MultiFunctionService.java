/*
 * Shares one bound connection to the cloud service among all callers and keeps one ISyncCallback
 * per module id. bindService records the context and intent, then posts a numbered request to the
 * main thread. runBindService answers at once with the cached account uuid when the connection is
 * live and the uuid is known. Otherwise it parks the listener in the waiting list and, if no
 * connection exists yet, creates one and binds. BindResult then stores the uuid and releases the
 * waiters, or drops the connection and fails them; notifyServiceDeath takes the same failure path.
 * mConnection, mUuid, mContext and mIntent change only under the instance lock.
 */
package com.evmerel.cloud.syncsdk.client;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.interf.IBindServiceListener;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.thread.MainThreadUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the one connection to the cloud service and the modules' sync callbacks. A bind request
 * is answered at once when the service is bound and the account known; otherwise it waits for
 * the bind, which is started on the main thread if none is under way.
 */
public class MultiFunctionService {
    private static final String TAG = "MultiFunctionService";
    private static final MultiFunctionService INSTANCE = new MultiFunctionService();

    /**
     * One callback per module id; registering another callback for the same module replaces the
     * earlier one.
     */
    private final Map<Integer, ISyncCallback> mSyncCallbacks = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the list can be iterated while listeners are removed from it. Removal
     * decides which path answers a listener: only the path whose remove succeeds calls it.
     */
    private final CopyOnWriteArrayList<IBindServiceListener> mWaitingListeners = new CopyOnWriteArrayList<>();
    /**
     * Only numbers bind requests for the log; the first request gets 1.
     */
    private final AtomicInteger mRequestCount = new AtomicInteger();
    private Context mContext;
    private Intent mIntent;
    private WrapServiceConnection mConnection;
    /**
     * Volatile and written under the lock; it is cleared whenever the connection is dropped.
     */
    private volatile String mUuid;

    public static MultiFunctionService getInstance() {
        return INSTANCE;
    }

    public void registerSyncCallback(ISyncCallback syncCallback) {
        if (syncCallback != null) {
            mSyncCallbacks.put(syncCallback.getModuleId(), syncCallback);
        }
    }

    public void unRegisterSyncCallback(ISyncCallback syncCallback) {
        if (syncCallback != null) {
            // The two-argument remove deletes the entry only while it still maps to this exact
            // callback, so unregistering a stale callback leaves a newer one for the same module
            // in place.
            mSyncCallbacks.remove(syncCallback.getModuleId(), syncCallback);
        }
    }

    public ISyncCallback getSyncCallbackMap(int moduleId) {
        return mSyncCallbacks.get(moduleId);
    }

    public synchronized SyncCloudServiceImpl getSyncCloudServiceImpl() {
        // Null before any bind request has created a connection, and again after a drop.
        return mConnection == null ? null : mConnection.getSyncCloudServiceImpl();
    }

    public void bindService(Context context, String pkg, String cls, IBindServiceListener listener) {
        synchronized (this) {
            mContext = context.getApplicationContext();
            // Each call overwrites the context and intent, but a connection that already exists
            // stays bound to its earlier intent.
            mIntent = new Intent().setClassName(pkg, cls);
        }
        MainThreadUtil.getInstance().runMainThread(
                new DeferredAction(this, mRequestCount.incrementAndGet(), listener));
    }

    public static void runBindService(MultiFunctionService service, int requestId, IBindServiceListener listener) {
        LogUtil.d(TAG, "bind request " + requestId);
        String uuid;
        WrapServiceConnection newConnection = null;
        synchronized (service) {
            uuid = service.mUuid;
            WrapServiceConnection connection = service.mConnection;
            // The listener waits in three cases: there is no connection, the connection is not
            // connecting, or the uuid is still empty. For example, if a connection exists and is
            // connecting but the uuid is "", the listener waits and no second bind starts.
            if (connection == null || !connection.isServiceConnecting() || TextUtils.isEmpty(uuid)) {
                uuid = null;
                service.mWaitingListeners.add(listener);
                if (connection == null) {
                    newConnection = new WrapServiceConnection(service.new BindResult());
                    service.mConnection = newConnection;
                }
            }
        }
        // Listeners are called outside the lock, so their code cannot deadlock against this
        // service's monitor.
        if (uuid != null) {
            listener.onSuccess(uuid);
        } else if (newConnection != null && !bind(service, newConnection)) {
            synchronized (service) {
                // The connection is dropped so that the next request starts a fresh bind. All
                // waiting listeners, including this one, then fail with 90102.
                service.dropConnection();
            }
            notifyCallbacks(service.mWaitingListeners, 90102, "cloud service can't be bound");
        }
    }

    private static boolean bind(MultiFunctionService service, WrapServiceConnection connection) {
        try {
            // bindService returning false and a SecurityException are both treated as a failed
            // bind.
            return service.mContext.bindService(service.mIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtil.e(TAG, "bindService refused", e);
            return false;
        }
    }

    /**
     * The cloud service died or went away: the connection is dropped, so the next request binds
     * again, and the requests still waiting fail.
     */
    public void notifyServiceDeath() {
        LogUtil.w(TAG, "cloud service died");
        synchronized (this) {
            // Clears the uuid and connection before the waiters are failed, so a request that
            // arrives in between starts a new bind instead of getting a stale uuid.
            dropConnection();
        }
        // Posted to the main thread, the same thread that runs bind requests.
        MainThreadUtil.getInstance().runMainThread(() -> notifyCallbacks(mWaitingListeners));
    }

    public static void notifyCallbacks(CopyOnWriteArrayList<?> listeners) {
        notifyCallbacks(listeners, 90107, "cloud service died");
    }

    private static void notifyCallbacks(List<?> listeners, int code, String msg) {
        for (Object listener : listeners) {
            // remove returns true for only one caller per listener, so a listener already answered
            // by BindResult.onSuccess is not failed as well.
            if (listeners.remove(listener)) {
                ((IBindServiceListener) listener).onFail(code, msg);
            }
        }
    }

    /**
     * The caller must hold the instance lock. unbindService throws IllegalArgumentException for a
     * connection that was never registered, for example after bindService returned false; that
     * case is only logged.
     */
    private void dropConnection() {
        mUuid = null;
        WrapServiceConnection connection = mConnection;
        mConnection = null;
        if (connection != null) {
            connection.release();
            try {
                mContext.unbindService(connection);
            } catch (IllegalArgumentException e) {
                LogUtil.w(TAG, "unbindService: " + e.getMessage());
            }
        }
    }

    private final class BindResult implements IBindServiceListener {
        @Override
        public void onSuccess(String uuid) {
            synchronized (MultiFunctionService.this) {
                mUuid = uuid;
            }
            // SyncController receives the uuid before any waiting listener is told, so those
            // listeners can read it from there.
            SyncController.getInstance().setAccountUuid(uuid);
            for (IBindServiceListener listener : mWaitingListeners) {
                if (mWaitingListeners.remove(listener)) {
                    listener.onSuccess(uuid);
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            synchronized (MultiFunctionService.this) {
                dropConnection();
            }
            notifyCallbacks(mWaitingListeners, code, msg);
        }
    }
}
