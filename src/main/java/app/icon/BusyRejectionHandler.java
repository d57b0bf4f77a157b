/*
 * Handles tasks a thread pool cannot accept by only logging a debug message, so the rejected task
 * is dropped without an exception.
 */
package app.icon;

import com.vivo.lorlefen.utils.CipherLog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class BusyRejectionHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        CipherLog.debug("too many thread work!!!");
    }
}
