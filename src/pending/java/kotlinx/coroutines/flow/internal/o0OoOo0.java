/*
 * A continuation that does nothing: it reports the empty coroutine context and drops every result,
 * and since it holds no state, the single shared instance OooO0O0 can serve all callers.
 */
package kotlinx.coroutines.flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class o0OoOo0 implements Continuation {

    public static final o0OoOo0 OooO0O0 = new o0OoOo0();

    public static final EmptyCoroutineContext OooO0OO = EmptyCoroutineContext.INSTANCE;

    @Override
    public CoroutineContext getContext() {
        return OooO0OO;
    }

    @Override
    public void resumeWith(Object result) {
        // Results are ignored.
    }
}
