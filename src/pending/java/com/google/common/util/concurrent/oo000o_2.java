/*
 * Interface with a single no-argument apply that returns an o0OOO0o_2.
 */
package com.google.common.util.concurrent;

public interface oo000o_2 {
    o0OOO0o_2 apply();
}
