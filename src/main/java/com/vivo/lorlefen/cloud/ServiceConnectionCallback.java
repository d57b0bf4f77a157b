/*
 * Drives the connect and key-export steps of E2EECompat. onServiceConnect sets CONNECTED and calls
 * process(). onResult takes an exportPk DekResult and stores the session with PK_EXPORTED, or sets
 * PK_EXPORT_FAILED. It then completes the pending readyFuture, replaces it with a fresh one and
 * clears processing. onServiceDisconnect sets DISCONNECTED and clears processing without touching
 * the future.
 */
package com.vivo.lorlefen.cloud;

import app.e2ee.BaseResult;
import app.e2ee.DekResult;
import app.e2ee.ResultCallback;

import java.util.concurrent.CompletableFuture;

import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CollectDataUtils;

public final class ServiceConnectionCallback implements ResultCallback {

    public final E2EECompat manager;

    public ServiceConnectionCallback(E2EECompat st) {
        manager = st;
    }

    @Override
    public void onResult(BaseResult result) {
        E2EECompat manager = this.manager;
        DekResult publicKeyInfo = (DekResult) result;
        CipherLog.debugWithTag("E2EECompat", "process exportPk code = " + publicKeyInfo.code);
        if (publicKeyInfo.isSuccess()) {
            // On failure the session is not replaced, so an earlier session stays in place.
            manager.session = publicKeyInfo;
            manager.state = E2EEUpperCompat.State.PK_EXPORTED;
        } else {
            manager.state = E2EEUpperCompat.State.PK_EXPORT_FAILED;
            CipherUtils.reportFfpmTrouble("10093_16", "10093_16_1", "exportPk >> errorCode = " + String.valueOf(publicKeyInfo.code) + " msg = " + publicKeyInfo.message);
        }
        CollectDataUtils.reportResult("" + publicKeyInfo.code);
        CompletableFuture<Boolean> prevFuture = (CompletableFuture)manager.readyFuture.get();
        // Skipping a done future keeps a waiter from a previous round from seeing a second value.
        if (!prevFuture.isDone()) {
            // Completes true only when the export succeeded and a session is stored; a success
            // with a null DekResult stored still yields false.
            prevFuture.complete(publicKeyInfo.isSuccess() && manager.session != null);
        }
        // fresh future for the next export round
        manager.readyFuture.set(new CompletableFuture());
        // Cleared only after the new future is in place, so the next round starts with an
        // uncompleted future.
        manager.processing = false;
    }

    public void onServiceConnect() {
        CipherLog.debugWithTag("E2EECompat","process onServiceConnect");
        this.manager.state = E2EEUpperCompat.State.CONNECTED;
        this.manager.process();
    }

    public void onServiceDisconnect() {
        CipherLog.debugWithTag("E2EECompat","process onServiceDisconnect");
        this.manager.state = E2EEUpperCompat.State.DISCONNECTED;
        this.manager.processing = false;
    }
}
