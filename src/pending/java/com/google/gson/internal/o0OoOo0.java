/*
 * Creates objects through a stored Method: for each requested class it first passes the class to
 * OooO00o_2.OooO00o, then invokes the method with a null receiver.
 */
package com.google.gson.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Creates instances by invoking a static allocation method reflectively.
public final class o0OoOo0 extends OooO00o_2 {
    public final Method OooO0O0;

    public o0OoOo0(Method method) {
        this.OooO0O0 = method;
    }

    @Override
    public final Object OooO(Class cls) throws IllegalAccessException, InvocationTargetException {
        OooO00o_2.OooO00o(cls);
        // The null receiver makes this a static call with the class and Object.class as its two
        // arguments; reflection errors propagate to the caller.
        return this.OooO0O0.invoke(null, cls, Object.class);
    }
}
