/*
 * Reacts to e2ee status queries and to account removal. With type 0 the target E2EECompat takes
 * the reported enabled flag and the matching State, and its processing flag is cleared. Any other
 * type calls disable() on the target only when the service reports not enabled. onAccountRemove
 * ignores target and works on the E2EECompat singleton. It wipes the session data if that
 * singleton is enabled, then calls showLoading(false) on a live current HomeActivity.
 */
package com.vivo.lorlefen.cloud;

import app.e2ee.BaseResult;
import app.e2ee.ResultCallback;
import app.e2ee.StatusResult;

import com.evmerel.cloud.syncsdk.interf.IAccountRemoveStaticListener;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.ui.main.HomeActivity;

import java.lang.ref.Reference;

import vivo.util.VLog;

public final class E2EEStateListener implements ResultCallback, IAccountRemoveStaticListener {

    /**
     * Must be an E2EECompat, since both onResult branches cast it without a check.
     */
    public final Object target;

    // 0: state check while processing, otherwise a plain state check
    public final int type;

    public E2EEStateListener(Object object, int state) {
        type = state;
        target = object;
    }

    @Override
    public void onResult(BaseResult result) {
        E2EECompat compat;
        StatusResult statusResult;
        switch (type) {
            case 0:
                compat = (E2EECompat)target;
                statusResult = (StatusResult)result;
                CipherLog.debugWithTag("E2EECompat", "process check e2ee state onResult code = " + statusResult.code);
                boolean enabled = statusResult.enabled;
                E2EEUpperCompat.State state = enabled ? E2EEUpperCompat.State.ENABLE : E2EEUpperCompat.State.DISABLE;
                compat.state = state;
                compat.enabled = enabled;
                // Both branches clear processing, so the flag drops whichever state the service
                // reports.
                if(state == E2EEUpperCompat.State.ENABLE) {
                    compat.processing = false;
                } else {
                    compat.state = E2EEUpperCompat.State.DISABLE;
                    compat.processing = false;
                }
                break;
            default:
                statusResult = (StatusResult)result;
                compat = (E2EECompat)target;
                CipherLog.debugWithTag("E2EECompat", "check e2ee state onResult code = " + statusResult.code + " enable = " + statusResult.enabled);
                // An enabled result leaves the compat untouched; only a disabled one triggers
                // disable().
                if(!statusResult.enabled) {
                    compat.disable();
                }
        }
    }

    @Override
    public void onAccountRemove() {
        boolean debugEnabled = CipherLog.debugEnabled;
        VLog.i("CloudSdkCompat", "on account remove");
        E2EECompat compat = E2EECompat.getInstance();
        // A removal that arrives while processing is only logged; the teardown below still runs.
        if(compat.processing) {
            CipherLog.error("E2EECompat", "onLogOut e2ee status err = " + compat.state.name());
        }
        // Session, sessionId and pending dekKeyIds are cleared only when enabled, so a disabled
        // compat keeps whatever they held.
        if (compat.enabled) {
            compat.enabled = false;
            compat.session = null;
            compat.sessionId = null;
            compat.pendingCallbacks.clear();
        }
        VLog.i("CloudSdkCompat", "logout begin");
        Reference reference = HomeActivity.currentActivity;
        // The weak reference may be absent or already cleared, and a destroyed or finishing
        // activity is skipped, so the UI call only reaches a live screen.
        if (reference != null) {
            HomeActivity currentActivity = (HomeActivity) reference.get();
            if (currentActivity != null && !currentActivity.isDestroyed() && !currentActivity.isFinishing()) {
                currentActivity.showLoading(false);
            }
        }
        VLog.i("CloudSdkCompat", "logout end");
    }
}
