/*
 * Switches end-to-end encryption on receipt of a broadcast: the CLOSE action calls
 * E2EECompat.disable and the OPEN action calls E2EECompat.enable. Other actions and null intents
 * are ignored, and exceptions are logged at debug level instead of being thrown.
 */
package com.vivo.lorlefen.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.lorlefen.cloud.E2EECompat;

import vivo.util.VLog;

public class E2EEReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                intent.getExtras();
                VLog.d("E2EEReceiver", "action=" + action);
                if ("com.vivo.e2ee.action.CLOSE".equals(action)) {
                    E2EECompat.getInstance().disable();
                } else if ("com.vivo.e2ee.action.OPEN".equals(action)) {
                    E2EECompat.getInstance().enable();
                }
            }
        } catch (Exception e) {
            VLog.d("E2EEReceiver", "error" + e.toString());
        }
    }
}
