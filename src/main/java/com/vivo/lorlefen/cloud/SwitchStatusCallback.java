/*
 * Turns cloud-switch query callbacks into values for a weakly held Consumer. Type 0 yields a
 * Boolean: false on error, otherwise the is_auto_open field. Any other type yields an Integer: -1
 * on error, 1 when is_auto_open is true, 0 otherwise. If the consumer has been collected, the
 * value is dropped silently.
 */
package com.vivo.lorlefen.cloud;

import androidx.core.util.Consumer;

import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.vivo.lorlefen.utils.CipherLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class SwitchStatusCallback implements IQueryInfoCallback {

    // 0: plain switch status (Boolean), otherwise status with intro (-1 / 0 / 1)
    public final int type;

    /**
     * Held weakly so a pending query does not keep the consumer alive; get() may return null.
     */
    public final WeakReference consumerRef;

    public SwitchStatusCallback(WeakReference Consumer, int state) {
        type = state;
        consumerRef = Consumer;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        switch(type) {
            case 0:
                CipherLog.error("CloudSdkCompat",
                        "getCloudSwitchStatus onError code = " + errorCode + " , msg = " + errorMsg);
                Consumer consumer = (Consumer)consumerRef.get();
                if(consumer != null) {
                    consumer.accept(Boolean.FALSE);
                }
                break;
            default:
                CipherLog.error("CloudSdkCompat",
                        "getCloudSwitchStatusNeedIntro onError code = " + errorCode + " , msg = " + errorMsg);
                Consumer out = (Consumer)consumerRef.get();
                if(out != null) {
                    // -1 lets the consumer tell a failed query apart from a switch that is off
                    // (0).
                    out.accept(-1);
                }
        }
    }

    @Override
    public final void onResult(JSONObject jsonObject) {
        switch(type) {
            case 0:
                CipherLog.error("CloudSdkCompat",
                        "getCloudSwitchStatus onResult" + jsonObject.toString());
                // optBoolean returns false when the key is missing or not a boolean, so a response
                // without is_auto_open reads as off.
                boolean isAutoOpen = jsonObject.optBoolean("is_auto_open", false);
                Consumer consumer = (Consumer)consumerRef.get();
                if(consumer != null) {
                    consumer.accept(isAutoOpen);
                }
                break;
            default:
                CipherLog.error("CloudSdkCompat",
                        "getCloudSwitchStatusNeedIntro onResult" + jsonObject.toString());
                boolean isAutoOpenOut = jsonObject.optBoolean("is_auto_open", false);
                Consumer out = (Consumer)consumerRef.get();
                if(out != null) {
                    // For example, {"is_auto_open":true} gives 1, while {} or
                    // {"is_auto_open":false} gives 0.
                    if(isAutoOpenOut) {
                        out.accept(1);
                    } else {
                        out.accept(0);
                    }
                }
        }
    }
}
