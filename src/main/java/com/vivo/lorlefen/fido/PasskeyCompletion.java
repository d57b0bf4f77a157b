/*
 * Holds one result and one error, and on run forwards both to a PasskeyService static dispatch
 * method chosen by selector: 0 for importing keys, 1 for starting transport, and any other value
 * for exporting keys. The result is cast to Boolean or ExportKeysResult to match, so a non-null
 * result of another type throws ClassCastException when the task runs.
 */
package com.vivo.lorlefen.fido;

import app.credential.ExportKeysResult;

public final class PasskeyCompletion implements Runnable {
    public final int selector;

    public final Object result;

    public final Throwable error;

    public final PasskeyService service;

    public PasskeyCompletion(PasskeyService passkeyService, Object obj, Throwable th, int i) {
        this.selector = i;
        this.service = passkeyService;
        this.result = obj;
        this.error = th;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.selector) {
            case 0:
                PasskeyService.dispatchImportKeys(this.service, (Boolean) this.result, this.error);
                return;
            case 1:
                PasskeyService.dispatchStartTransport(this.service, (Boolean) this.result, this.error);
                return;
            default:
                PasskeyService.dispatchExportKeys(this.service, (ExportKeysResult) this.result, this.error);
                return;
        }
    }
}
