/*
 * Interface requiring a getLockGraphNode accessor and a current-thread acquisition check.
 */
package com.google.common.util.concurrent;

public interface oo0o0Oo_2 {
    o0O0O00_2 getLockGraphNode();

    boolean isAcquiredByCurrentThread();
}
