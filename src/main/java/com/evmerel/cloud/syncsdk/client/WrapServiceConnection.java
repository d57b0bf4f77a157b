/*
 * Manages the binder connection to the cloud sync service and the handshake that follows it. On
 * connect it wraps the binder as CloudSyncSdk, hands it to SyncCloudServiceImpl and registers a
 * client callback. After the registration reply it asks for the account uuid, and the bind
 * listener gets onSuccess with the uuid or onFail. Binder death and disconnection both go through
 * doServiceDeath, which notifies MultiFunctionService at most once per instance.
 * getUuidFromBBKCloud fetches the uuid with a blocking call when none is cached, and release drops
 * the references and unlinks the death recipient.
 */
package com.evmerel.cloud.syncsdk.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.CloudSyncSdk;
import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;
import com.evmerel.cloud.syncsdk.interf.IBindServiceListener;
import com.evmerel.cloud.syncsdk.interf.SdkCallBack;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WrapServiceConnection implements ServiceConnection {

    private static final String TAG = "WrapServiceConnection";

    private volatile CloudSyncSdk mServiceConnection;
    private volatile SyncCloudServiceImpl mSyncCloudServiceImpl;
    private ClientCallBack mClientCallBack;
    private IBindServiceListener mListener;

    /**
     * Set true once a connection has arrived and registration has started, not when the handshake
     * succeeds; cleared on death.
     */
    private boolean mIsServiceConnecting = false;
    private volatile String mUuid;
    /**
     * Guards doServiceDeath and is never reset, so after one death notification this instance
     * stays marked.
     */
    private final AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);

    private IBinder mIBinder;
    private final ServiceDeathRecipient mServiceDeathRecipient;

    public WrapServiceConnection(IBindServiceListener listener) {
        mListener = listener;
        mSyncCloudServiceImpl = new SyncCloudServiceImpl();
        mClientCallBack = new ClientCallBack();
        mServiceDeathRecipient = new ServiceDeathRecipient();
    }

    private void doServiceDeath() {
        // binderDied and onServiceDisconnected can both fire for the same loss; compareAndSet lets
        // only the first of them notify.
        if (mAtomicBoolean.compareAndSet(false, true)) {
            MultiFunctionService.getInstance().notifyServiceDeath();
            mIsServiceConnecting = false;
        }
    }

    public class ServiceDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            LogUtil.w(TAG, "binderDied");
            doServiceDeath();
        }
    }

    //get uuid when service connected
    private void getAccountUuid() {
        try {
            mSyncCloudServiceImpl.getAccountUuid(new SdkCallBack<String>() {
                @Override
                public void onResult(String uuid, int code, String msg) {
                    LogUtil.i(TAG, "getAccountUuid uuid , errorCode = " + code + ", msg = " + msg);
                    // An empty uuid counts as a failed bind whatever the code, and the service's
                    // code and message are passed on.
                    if (TextUtils.isEmpty(uuid)) {
                        sendBindServiceFailure(code, msg);
                    } else {
                        mUuid = uuid;
                        sendBindServiceSuccess();
                    }
                }
            });
        } catch (Exception exception) {
            // Covers a synchronous throw from the request, including mSyncCloudServiceImpl being
            // null after release.
            sendBindServiceFailure(90105, "invoke getAccountUuid exception, " + exception.getMessage());
        }
    }

    //for get interface to get uuid
    public String getUuidFromBBKCloud() {
        // Fetches only when nothing is cached. The calling thread then blocks for up to 10 seconds
        // while onAccountUuidResult is awaited to release the latch, and the method returns
        // whatever mUuid holds, which may still be empty.
        if (TextUtils.isEmpty(mUuid)) {
            LogUtil.i(TAG, "getUuidFromBBKCloud is null! get once!");
            CountDownLatch countDownLatch = new CountDownLatch(1);
            try {
                mSyncCloudServiceImpl.getAccountUuid(new PickAppLayoutHelper(this, countDownLatch));
            } catch (Exception e) {
                LogUtil.e(TAG, "getUuidFromBBKCloud error,  " + e);
            }
            try {
                countDownLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "getUuidFromBBKCloud error,  " + e);
            }
        }
        return mUuid;
    }

    //stores the uuid fetched by getUuidFromBBKCloud and releases its latch
    private void onAccountUuidResult(CountDownLatch countDownLatch, String uuid, int errorCode, String msg) {
        LogUtil.i(TAG, "getAccountUuid uuid , errorCode = " + errorCode + ", msg = " + msg);
        // An empty result clears the cached uuid, unlike setUuid, which ignores empty values; only
        // a non-empty uuid is pushed to SyncController.
        if (TextUtils.isEmpty(uuid)) {
            mUuid = null;
        } else {
            mUuid = uuid;
            SyncController.getInstance().setAccountUuid(mUuid);
        }
        countDownLatch.countDown();
    }

    private void registerClientCallBack() {
        if (mServiceConnection == null) {
            LogUtil.w(TAG, "registerClientCallBack mServiceConnection is null");
            sendBindServiceFailure(-1, "registerClientCallBack mServiceConnection is null");
            return;
        }
        LogUtil.d(TAG, "registerClientCallBack");
        try {
            // The account uuid is requested only from inside this reply, so the uuid lookup
            // follows the service's answer, whatever the reply bundle holds.
            mServiceConnection.invokeMethod(BundleFactory.registerClientCallBack(mClientCallBack), new CloudSyncSdkCallBack.Stub() {
                @Override
                public void onResult(Bundle bundle) {
                    LogUtil.d(TAG, "register client callback success");
                    getAccountUuid();
                }
            });
        } catch (Exception e) {
            LogUtil.w(TAG, "Bidirectional binding failed", e);
            sendBindServiceFailure(-1, "Bidirectional binding failed");
        }
    }

    private void sendBindServiceFailure(int code, String msg) {
        IBindServiceListener listener = mListener;
        if (listener == null) {
            LogUtil.d(TAG, "sendBindServiceFailure mMultiCallBack is null");
        } else {
            listener.onFail(code, msg);
        }
    }

    private void sendBindServiceSuccess() {
        IBindServiceListener listener = mListener;
        if (listener == null) {
            LogUtil.w(TAG, "sendBindServiceSuccess mMultiCallBack is null");
        } else {
            listener.onSuccess(mUuid);
        }
    }

    public SyncCloudServiceImpl getSyncCloudServiceImpl() {
        return mSyncCloudServiceImpl;
    }

    public boolean isServiceConnecting() {
        return mIsServiceConnecting;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mIBinder = service;
        mServiceConnection = CloudSyncSdk.Stub.asInterface(service);
        // Linking lets ServiceDeathRecipient report a dead service process; linkToDeath throws
        // RemoteException when the binder is already dead, and that is ignored here.
        if (null != service && null != mServiceDeathRecipient) {
            try {
                service.linkToDeath(mServiceDeathRecipient, 0);
            } catch (RemoteException e) {
            }
        }
        try {
            if (null != mSyncCloudServiceImpl) {
                mSyncCloudServiceImpl.setCloudSyncSdk(mServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.d(TAG, "the client connected to the server successfully");

        // Registration is asynchronous, so the flag is set while the handshake may still be
        // running.
        registerClientCallBack();
        mIsServiceConnecting = true;

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil.d(TAG, "onServiceDisconnected");
        doServiceDeath();

    }

    /**
     * After release, later replies find a null listener and only log; unlinking stops this
     * binder's death from reaching doServiceDeath.
     */
    public synchronized void release() {
        mListener = null;
        mServiceConnection = null;
        mSyncCloudServiceImpl = null;
        mClientCallBack = null;
        mUuid = null;
        if (mIBinder != null && mServiceDeathRecipient != null) {
            try {
                mIBinder.unlinkToDeath(mServiceDeathRecipient, 0);
            } catch (Exception e) {
                LogUtil.e(TAG, "release: unlinkToDeath exception : " + e.getMessage());
            }
        }
    }

    public synchronized void setUuid(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            mUuid = uuid;
        }
    }

    /**
     * Static entry point that passes a uuid reply into the private onAccountUuidResult of the
     * given connection.
     */
    public static void forwardUuidResult(WrapServiceConnection mServiceConnection, CountDownLatch countDownLatch, String uuid, int code, String msg) {
        mServiceConnection.onAccountUuidResult(countDownLatch, uuid, code, msg);
    }

}
