/*
 * A fallback account source that logs instead of answering. Construction logs the device maker and
 * which missing piece applies. Each query logs its call and reports logged out, with a null user
 * name and open ID.
 */
package app.account2;

import android.os.Build;

import meltaza.autofill.AutofillDetector;
import app.callback.AccountSource;
import com.vivo.lorlefen.utils.CipherUtils;

/**
 * 异常时候的处理
 */
public final class AccountInfoErrorImpl implements AccountSource {

    private static final String TAG = "AccountInfoErrorImp";

    public AccountInfoErrorImpl() {
            AutofillDetector.logError(TAG, "AccountInfoErrorImp : Build.MANUFACTURER:" + Build.MANUFACTURER);
            // The message chosen depends only on the device check in CipherUtils.
            String disable = CipherUtils.isVivoDevice() ? "is vivo Phone but account app is not exists" : "not not vivo phone, not import accountPassport sdk";
            AutofillDetector.logError(TAG, disable);
    }

    @Override
    public final boolean isLogin() {
            AutofillDetector.logInfo(TAG, "isLogin()...");
        return false;
    }

    @Override
    public final String getUserName(boolean formatted) {
            AutofillDetector.logInfo(TAG, "getUserName()...");
        return null;
    }

    @Override
    public final String getOpenId() {
            AutofillDetector.logInfo(TAG,"getOpenid()...");
        return null;
    }

}
