/*
 * Wraps a continuation so it runs under a substituted context: OooO0O0 receives every result
 * unchanged, while getContext answers with OooO0OO instead of the delegate's own context.
 */
package kotlinx.coroutines.flow.internal;

import caller.CallerFrame;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Continuation that forwards results to a delegate while reporting its own context.
 */
public final class o00oO0o implements Continuation, CallerFrame {

    public final Continuation OooO0O0;

    public final CoroutineContext OooO0OO;

    public o00oO0o(Continuation delegate, CoroutineContext context) {
        this.OooO0O0 = delegate;
        this.OooO0OO = context;
    }

    @Override
    public CallerFrame getCallerFrame() {
        // Frame walking continues through the delegate only when the delegate is itself a frame;
        // otherwise the chain ends here.
        return this.OooO0O0 instanceof CallerFrame ? (CallerFrame) this.OooO0O0 : null;
    }

    @Override
    public CoroutineContext getContext() {
        return this.OooO0OO;
    }

    @Override
    public void resumeWith(Object result) {
        this.OooO0O0.resumeWith(result);
    }
}
