package com.torviria.widget.button;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Speaks a download button's progress: message 2 reads the percentage, then asks for the next
 * reading.
 */
public final class StatReporter extends Handler {
    private final ButtonHelper helper;

    public StatReporter(ButtonHelper helper, Looper looper) {
        super(looper);
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            helper.mView.announceForAccessibility(Math.round(helper.mProgress * 100) + "%");
            helper.onProgressAccessiblityAnnounce();
        }
    }
}
