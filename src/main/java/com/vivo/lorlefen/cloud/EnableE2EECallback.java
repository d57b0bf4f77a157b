/*
 * Serves two result paths chosen by type. Type 0 takes an enable-service BoolResult and stores its
 * enabled flag. On enable it clears disabled, sets ENABLE and asks CloudSyncManager to turn the
 * cloud switch on, passing both weak references along; on failure it gives the consumer false and
 * reports the trouble. Either way it then resets the manager's started flag. Any other type stores
 * a decrypt ByteResult in a DecryptResultHolder and counts down a latch.
 */
package com.vivo.lorlefen.cloud;

import app.e2ee.BaseResult;
import app.e2ee.BoolResult;
import app.e2ee.ByteResult;
import app.e2ee.ResultCallback;

import androidx.core.util.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CipherUtils;

public final class EnableE2EECallback implements ResultCallback {

    public final E2EECompat manager;

    // 0: enable service result, otherwise decrypt result
    public final int type;

    /**
     * Type 0: a WeakReference to a Consumer; otherwise a DecryptResultHolder.
     */
    public final Object callbackRef;

    /**
     * Type 0: a WeakReference forwarded to CloudSyncManager; otherwise the CountDownLatch the
     * decrypt caller waits on.
     */
    public final Object fallbackRef;

    public EnableE2EECallback(E2EECompat st, Object callbackRef, Object fallbackRef, int state) {
        type = state;
        manager = st;
        this.callbackRef = callbackRef;
        this.fallbackRef = fallbackRef;
    }

    @Override
    public final void onResult(BaseResult result) {
        switch (type) {
            case 0:
                break;
            default:
                ByteResult byteResult = (ByteResult)result;
                DecryptResultHolder holder = (DecryptResultHolder)callbackRef;
                CipherLog.error("E2EECompat","decrypt result code = " + byteResult.code + " msg  = " + byteResult.message);
                // Stored before countDown so the waiting thread finds the result in the holder.
                holder.result = byteResult;
                ((CountDownLatch)fallbackRef).countDown();
                // Returning here keeps the decrypt path from touching enabled, state or started.
                return;
        }
        BoolResult boolResult = (BoolResult)result;
        E2EECompat cloudSyncManager = this.manager;
        int code = boolResult.code;
        String errMsg = boolResult.message;
        CipherLog.debugWithTag("E2EECompat","enableE2EEService result code  = " + code + " result msg = " + errMsg + " enable = " + boolResult.enabled);
        cloudSyncManager.enabled = boolResult.enabled;
        WeakReference mLoadCallback = (WeakReference) this.callbackRef;
        if(cloudSyncManager.enabled) {
            cloudSyncManager.disabled = false;
            cloudSyncManager.state = E2EEUpperCompat.State.ENABLE;
            CloudSyncManager.getInstance().setCloudSwitchStatus(true, mLoadCallback, (WeakReference)this.fallbackRef);
        } else {
            // The consumer may already be collected, in which case the false result is dropped.
            Consumer consumer = (Consumer)mLoadCallback.get();
            if(consumer != null) {
                consumer.accept(Boolean.FALSE);
            }
            CipherUtils.reportFfpmTrouble("10093_15", "10093_15_1", "enableE2EEService >> errorCode = " + code + " msg = " + errMsg + " enable = " + boolResult.enabled + " success = " + boolResult.isSuccess());
        }
        // Reset after both outcomes so a later enable attempt is not blocked by this one.
        this.manager.started.set(false);
    }
}
