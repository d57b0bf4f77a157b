/*
 * On any received broadcast, logs the intent and posts an AccountRecoveryTask built with 1 to the
 * main handler with a 500 ms delay; nothing else from the intent is used.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.account2.AccountRecoveryTask;

import com.vivo.lorlefen.App;

import vivo.util.VLog;

public final class BbkLogChangedReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        VLog.i(
                "LORLEFEN", "mBBKlogChangedReceiver intent: " + intent);
        App.mainHandler.postDelayed(
                new AccountRecoveryTask(1), 500L);
    }
}
