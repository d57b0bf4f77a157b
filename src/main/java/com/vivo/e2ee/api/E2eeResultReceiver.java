/*
 * Wraps each result this ResultReceiver gets in a BoolResult and passes it to the ResultCallback
 * held as target of the callback field. If building the BoolResult from the Bundle throws, a
 * BoolResult with -100002 and the exception message is sent instead.
 */
package com.vivo.e2ee.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.core2.CredentialController;

import app.e2ee.BoolResult;
import app.e2ee.ResultCallback;

public class E2eeResultReceiver extends ResultReceiver {
    /**
     * Must be set before a result arrives: while it is null, a result is dropped after the
     * superclass call.
     */
    public CredentialController callback;

    public E2eeResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        CredentialController controller = callback;
        if (null != controller) {
            BoolResult boolCallback;
            try {
                boolCallback = new BoolResult(resultData);
            } catch (Exception ex) {
                boolCallback = new BoolResult(-100002, ex.getMessage());
            }
            // The cast throws ClassCastException if target holds any other type; a null target
            // skips delivery.
            ResultCallback resultCallback = (ResultCallback) controller.target;
            if (resultCallback != null) {
                resultCallback.onResult(boolCallback);
            }
        }
    }
}
