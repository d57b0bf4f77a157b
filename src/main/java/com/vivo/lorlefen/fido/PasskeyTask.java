/*
 * Holds a result, an error and a consumer, and on run passes all of them to the PasskeyService
 * static dispatch method picked by selector. Selector 0 handles a delete with an OperateResult, 1
 * handles ending transport with a Boolean, and any other value handles listing all credential ids
 * with a List. The result is cast only inside run, so a value of the wrong type fails when the
 * task executes.
 */
package com.vivo.lorlefen.fido;

import java.util.List;
import java.util.function.Consumer;

import cloud.obderia.OperateResult;

public final class PasskeyTask implements Runnable {
    public final int selector;

    public final Consumer consumer;

    public final Throwable error;

    public final PasskeyService service;

    public final Object result;

    public PasskeyTask(PasskeyService passkeyService, Object obj, Throwable th, Consumer consumer, int i) {
        this.selector = i;
        this.service = passkeyService;
        this.result = obj;
        this.error = th;
        this.consumer = consumer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.selector) {
            case 0:
                PasskeyService.dispatchDelete(this.service, (OperateResult) this.result, this.error, this.consumer);
                return;
            case 1:
                PasskeyService.dispatchEndTransport(this.service, (Boolean) this.result, this.error, this.consumer);
                return;
            default:
                PasskeyService.dispatchGetAllCredentialIds(this.service, (List) this.result, this.error, this.consumer);
                return;
        }
    }
}
