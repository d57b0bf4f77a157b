/*
 * Implements a future that waits for an input future held in OooO and, when run, applies the
 * function in OooOO0 to the input's result. The result is stored in this future with a
 * compare-and-set that expects null; errors from the input or the function are passed to OooOO0o
 * instead. OooO0OO clears both fields, and run returns at once when either is null, so a second
 * run does nothing. OooOO0 builds a text description from whichever fields are still set.
 */
package com.google.common.util.concurrent;

import app.text.StringUtils;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class o0OoOo0 extends o00000O0_2 implements Runnable {
    public o0000O0_2 OooO;
    public com.google.common.base.o00Ooo_2 OooOO0;

    // Passes a cancellation of this future on to the input future, then drops both references.
    @Override
    public final void OooO0OO() {
        Future listenableFuture = this.OooO;
        // The non-short-circuit & evaluates both conditions before the cancel flag is read from
        // the stored OooO00o_2.
        if (listenableFuture != null & OooO0O0 instanceof OooO00o_2) {
            Object value = OooO0O0;
            listenableFuture.cancel(value instanceof OooO00o_2 && ((OooO00o_2) value).OooO00o);
        }
        this.OooO = null;
        this.OooOO0 = null;
    }

    @Override
    public final String OooOO0() {
        String strConcat;
        o0000O0_2 listenableFuture = this.OooO;
        com.google.common.base.o00Ooo_2 function = this.OooOO0;
        String strPendingToString = super.OooOO0();
        // With an input of "a", no function and a super string of "p", the result is
        // "inputFuture=[a], p"; with a function set, super's string is left out.
        if (listenableFuture != null) {
            strConcat = "inputFuture=[" + listenableFuture + "], ";
        } else {
            strConcat = "";
        }
        if (function != null) {
            return strConcat + "function=[" + function + "]";
        }
        if (strPendingToString != null) {
            return StringUtils.concat(strConcat, strPendingToString);
        }
        return null;
    }

    // Applies the function to the input's result; a cancelled input is mirrored into this future instead.
    @Override
    public final void run() {
        o0000O0_2 listenableFuture = this.OooO;
        com.google.common.base.o00Ooo_2 function = this.OooOO0;
        // Nothing runs if this future already holds an OooO00o_2 value or either field has been
        // cleared.
        if (OooO0O0 instanceof OooO00o_2 | (listenableFuture == null) | (function == null)) {
            return;
        }
        // The input reference is dropped before it is used, so later calls find it gone.
        this.OooO = null;
        if (listenableFuture.isCancelled()) {
            Object obj = this.OooO0O0;
            if (obj == null) {
                // A done, cancelled input has its final value copied into this future only if this
                // future is still unset (null); OooO0o0 is called only when that compare-and-set
                // succeeds.
                if (listenableFuture.isDone()) {
                    Object objDoneValue = o000oOoO_2.OooO0oo(listenableFuture);
                    if (o000oOoO_2.OooO0oO.OooO0O0(this, null, objDoneValue)) {
                        o000oOoO_2.OooO0o0(this, false);
                        return;
                    }
                    return;
                }
                // An input that is not yet done gets an OooO_2 as this future's value, and that
                // object is then added to the input as a listener on DirectExecutor.INSTANCE.
                OooO_2 setFuture = new OooO_2(this, listenableFuture);
                if (o000oOoO_2.OooO0oO.OooO0O0(this, null, setFuture)) {
                    try {
                        listenableFuture.OooO00o(setFuture, DirectExecutor.INSTANCE);
                        return;
                    } catch (RuntimeException | Error listenerError) {
                        OooO0O0_2 failure;
                        try {
                            failure = new OooO0O0_2(listenerError);
                        } catch (RuntimeException | Error failureError) {
                            // If wrapping the listener error throws, the shared OooO0O0_2.OooO0O0
                            // instance is used, so the OooO_2 value is still replaced.
                            failure = OooO0O0_2.OooO0O0;
                        }
                        o000oOoO_2.OooO0oO.OooO0O0(this, setFuture, failure);
                        return;
                    }
                }
                obj = this.OooO0O0;
            }
            // When this future was set by someone else, an OooO00o_2 value is passed back to the
            // input as a cancel with the same flag.
            if (obj instanceof OooO00o_2) {
                listenableFuture.cancel(((OooO00o_2) obj).OooO00o);
                return;
            }
            return;
        }
        Object input;
        try {
            input = o00000OO_2.OooO0oO(listenableFuture);
        } catch (CancellationException e) {
            cancel(false);
            return;
        } catch (ExecutionException e) {
            OooOO0o(e.getCause());
            return;
        } catch (RuntimeException e) {
            OooOO0o(e);
            return;
        } catch (Error e) {
            OooOO0o(e);
            return;
        }
        Object objApply;
        try {
            objApply = function.apply(input);
        } catch (Throwable applyError) {
            try {
                if (applyError instanceof InterruptedException) {
                    // The thread's interrupt status is restored before the error is passed on.
                    Thread.currentThread().interrupt();
                }
                OooOO0o(applyError);
            } finally {
                // The function is released even if OooOO0o throws.
                this.OooOO0 = null;
            }
            return;
        }
        this.OooOO0 = null;
        if (objApply == null) {
            // A null result is replaced by the marker in o000oOoO_2.OooO0oo, because the
            // compare-and-set below treats null as the unset state.
            objApply = o000oOoO_2.OooO0oo;
        }
        if (o000oOoO_2.OooO0oO.OooO0O0(this, null, objApply)) {
            o000oOoO_2.OooO0o0(this, false);
        }
    }
}
