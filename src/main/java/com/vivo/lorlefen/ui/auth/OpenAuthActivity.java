/*
 * Authentication screen for outside callers that stays open only when the caller is one of three
 * listed browser packages and SecureUtils.isPlatformSigned confirms it; any other caller is
 * finished at once. A success resets the fingerprint failure counter and returns RESULT_OK, and a
 * cancel returns RESULT_CANCELED.
 */
package com.vivo.lorlefen.ui.auth;

import account.security.AppUtils;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.lorlefen.utils.SecureUtils;

public class OpenAuthActivity extends BaseAuthActivity {
    @Override
    public final void onSuccess() {
        AppUtils.getMainPrefs().edit().putInt("fingerprint_fail_time", 0).apply();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getCallingPackage is null unless the activity was started for a result, so such a launch
        // never matches and finishes.
        String caller = getCallingPackage();

        if ((TextUtils.equals("com.vivo.browser", caller)
                || TextUtils.equals("com.vivo.minibrowser", caller)
                || TextUtils.equals("com.android.browser", caller))
                && SecureUtils.isPlatformSigned(this, caller)) {
            return;
        }

        finish();
    }
}
