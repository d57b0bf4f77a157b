/*
 * Handles the key-export (exportPk) result of a decrypt-preparation step and signals a waiting
 * thread. On success it adds dekKeyId to the manager's pendingCallbacks. On failure it writes
 * failure, code and message into the OperationResult it shares with the caller, and reports the
 * trouble. Both paths report the code and count down the latch, so the caller must create the
 * latch and result and await the latch before reading the result.
 */
package com.vivo.lorlefen.cloud;

import app.e2ee.BaseResult;
import app.e2ee.DekResult;
import app.e2ee.ResultCallback;

import java.util.concurrent.CountDownLatch;

import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CollectDataUtils;
import vivo.util.VLog;

public final class DecryptPrepareCallback implements ResultCallback {

    public final E2EECompat manager;

    public final String dekKeyId;

    /**
     * Owned by the caller and only written on failure, so success keeps whatever value the caller
     * set beforehand.
     */
    public final OperationResult result;

    public final CountDownLatch latch;

    public DecryptPrepareCallback(E2EECompat st, String id, OperationResult res, CountDownLatch latch) {
        manager = st;
        dekKeyId = id;
        result = res;
        this.latch = latch;
    }

    @Override
    public final void onResult(BaseResult result) {
        // The cast assumes the service always delivers a DekResult here; any other BaseResult
        // throws ClassCastException before the latch is counted down.
        DekResult publicKeyInfo = (DekResult)result;
        E2EECompat manager = this.manager;
        CipherLog.debugWithTag("E2EECompat", "decryptPrepare exportPk code = " + publicKeyInfo.code);
        if(publicKeyInfo.isSuccess()) {
            manager.pendingCallbacks.add(this.dekKeyId);
            VLog.i("E2EECompat", "decryptPrepare add dekKeyId = " + this.dekKeyId);
        } else {
            CipherUtils.reportFfpmTrouble("10093_16", "10093_16_6", "decryptPrepare exportPk >> errorCode = " + publicKeyInfo.code + " msg = " + publicKeyInfo.message);
            this.result.success = false;
            this.result.errorCode = publicKeyInfo.code;
            // For code 5 the message reads "decryptPrepare exportPk >> errorCode = 5 msg = "
            // followed by the service message.
            this.result.message = "decryptPrepare exportPk >> errorCode = " + publicKeyInfo.code + " msg = " + publicKeyInfo.message;
            CipherLog.error("E2EECompat", "decryptPrepare exportPk >> errorCode = " + publicKeyInfo.code + " msg = " + publicKeyInfo.message);
        }
        CollectDataUtils.reportResult("" + publicKeyInfo.code);
        // Counted down last, after all result fields are written, so the thread returning from
        // await sees the filled result.
        this.latch.countDown();
    }
}
