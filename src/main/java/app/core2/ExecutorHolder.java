/*
 * Shared cached thread pool: threads are created on demand and reused when idle.
 */
package app.core2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
   public static final ExecutorService executor = Executors.newCachedThreadPool();
}
