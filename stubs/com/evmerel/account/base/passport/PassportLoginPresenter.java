// Stand-in for the account passport SDK's sign-in listener registry: no account ever changes, so nothing is told.
package com.evmerel.account.base.passport;

import app.callback.AccountListener;
import meltaza.AccountUpdateListener;

public final class PassportLoginPresenter implements AccountListener {
    private static final PassportLoginPresenter INSTANCE = new PassportLoginPresenter();

    public static PassportLoginPresenter getInstance() {
        return INSTANCE;
    }

    @Override
    public void onResult(AccountUpdateListener listener) {
    }
}
