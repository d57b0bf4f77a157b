// Stand-in for the account passport SDK's account-info source (for phones without the account app): nobody is signed in.
package com.evmerel.account.base.passport;

import app.callback.AccountSource;

public final class PassportInfoPresenter implements AccountSource {
    private static final PassportInfoPresenter INSTANCE = new PassportInfoPresenter();

    public static PassportInfoPresenter getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public String getOpenId() {
        return null;
    }

    @Override
    public String getUserName(boolean flag) {
        return null;
    }
}
