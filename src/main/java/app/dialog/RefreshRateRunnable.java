/*
 * When run, passes requestId to RefreshRateRequester.release, so the release happens whenever this
 * runnable is posted or scheduled.
 */
package app.dialog;

import com.torviria.core.utils.RefreshRateRequester;

public final class RefreshRateRunnable implements Runnable {
    public final int kind;
    public final long requestId;

    public RefreshRateRunnable(long requestId, int kind) {
        this.kind = kind;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        RefreshRateRequester.release(requestId);
    }
}
