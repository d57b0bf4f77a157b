/*
 * A fallback listener registrar that only logs the registration request; it never keeps or
 * notifies the listener it is given.
 */
package app.account2;

import app.callback.AccountListener;
import meltaza.AccountUpdateListener;
import meltaza.autofill.AutofillDetector;

public final class AccountLoginErrorImpl implements AccountListener {
    @Override
    public final void onResult(AccountUpdateListener listener) {
        AutofillDetector.logInfo("AccountLoginErrorImp", "registBBKAccountsUpdateListener()");
    }

}
