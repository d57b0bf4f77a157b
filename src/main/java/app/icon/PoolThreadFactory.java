/*
 * Names pool threads "TP #1", "TP #2" and so on, using an atomic counter so threads created at
 * once get distinct numbers.
 */
package app.icon;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PoolThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "TP #" + threadCounter.getAndIncrement());
    }
}
