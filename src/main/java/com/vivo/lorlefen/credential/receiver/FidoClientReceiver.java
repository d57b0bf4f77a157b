/*
 * Reacts to passkey notify broadcasts. A non-empty message extra is parsed as JSON and its status
 * field picks the work. Status 1 shows the intro dialog and posts ViewTask("2", 1) to the main
 * thread, and status 2 posts ViewTask("3", 1). When the message is empty, an operation extra of
 * sign also shows the intro dialog.
 */
package com.vivo.lorlefen.credential.receiver;

import app.searchhistory.ui.ViewTask;

import cloud.talnovik.ui.IntroNotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.util.thread.MainThreadUtil;

import org.json.JSONObject;

import vivo.util.VLog;

public class FidoClientReceiver extends BroadcastReceiver {
    public FidoClientReceiver() {
        super();
    }

    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                String value = intent.getStringExtra("message");
                String operation = intent.getStringExtra("operation");
                VLog.d("FidoClientReceiver", "action=" + action + ", message=" + value + ", operation=" + operation);
                if ("com.vivo.fido.passkeys.PASSKEYS_NOTIFY".equals(action)) {
                    // The message extra takes priority, so when it is non-empty the operation
                    // extra is ignored.
                    if (!TextUtils.isEmpty(value)) {
                        // optInt yields 0 for a missing status, which matches no branch; text that
                        // is not valid JSON throws and is caught and logged below.
                        int status = new JSONObject(value).optInt("status");
                        if (status == 1) {
                            IntroNotifier.getInstance().showIntroDialog();
                            MainThreadUtil.getInstance().runMainThread(new ViewTask("2", 1));
                        } else if (status == 2) {
                            MainThreadUtil.getInstance().runMainThread(new ViewTask("3", 1));
                        }
                    } else if (!TextUtils.isEmpty(operation)) {
                        // The isEmpty check above keeps null out of this string switch, which
                        // would otherwise throw; reg and any unlisted value do nothing.
                        switch (operation) {
                            case "reg":
                                break;
                            case "sign":
                                IntroNotifier.getInstance().showIntroDialog();
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            VLog.d("FidoClientReceiver", "error" + e.toString());
        }
    }
}
