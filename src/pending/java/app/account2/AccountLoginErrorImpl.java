package app.account2;

import app.callback.AccountListener;
import account.init.AccountManagerProxy;
import meltaza.autofill.AutofillDetector;

public final class AccountLoginErrorImpl implements AccountListener {
    @Override
    public final void onResult(AccountManagerProxy accountManagerProxy) {
        AutofillDetector.logInfo("AccountLoginErrorImp", "registBBKAccountsUpdateListener()");
    }

}
