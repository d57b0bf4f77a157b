/*
 * Routes a pair of values to one PasskeyService callback helper chosen by selector, always passing
 * the stored ResultCallback first. Selector 0 goes to delete, 1 to end transport, 2 to start
 * transport, 3 to get all credential ids, 4 to export keys, and any other value to import keys.
 * Both values are passed on exactly as received, without casts.
 */
package com.vivo.lorlefen.fido;

import java.util.function.BiConsumer;

import callback.ResultCallback;

public final class PasskeyConsumer implements BiConsumer {
    public final int selector;

    public final ResultCallback target;

    public PasskeyConsumer(ResultCallback callback, int i) {
        this.selector = i;
        this.target = callback;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        switch (this.selector) {
            case 0:
                PasskeyService.invokeDeleteCallback(this.target, obj, obj2);
                return;
            case 1:
                PasskeyService.invokeEndTransportCallback(this.target, obj, obj2);
                return;
            case 2:
                PasskeyService.invokeStartTransportCallback(this.target, obj, obj2);
                return;
            case 3:
                PasskeyService.invokeGetAllCredentialIdsCallback(this.target, obj, obj2);
                return;
            case 4:
                PasskeyService.invokeExportKeysCallback(this.target, obj, obj2);
                return;
            default:
                PasskeyService.invokeImportKeysCallback(this.target, obj, obj2);
                return;
        }
    }
}
