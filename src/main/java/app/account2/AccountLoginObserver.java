/*
 * Tracks whether the account manager proxy reports a login and calls the presenter's listeners
 * only when that state flips. On each content-change notification it computes the current state
 * and compares it with the value kept in the presenter's accountSource atomic integer. If the
 * state is unchanged it returns early. Otherwise it stores the new value and walks the presenter's
 * listener list, so the presenter is the shared memory between notifications.
 */
package app.account2;

import account.proxy.AccountManagerProxy;

import account.init.MeltaZaInitHelper;
import meltaza.AccountUpdateListener;

import meltaza.autofill.AutofillDetector;

import android.accounts.Account;
import android.database.ContentObserver;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountLoginObserver extends ContentObserver {
    /**
     * Source of both the last seen login state and the listener list; the same presenter object
     * must be used across notifications for the comparison to mean anything.
     */
    public final LoginPresenter presenter;

    public AccountLoginObserver(LoginPresenter presenter) {
        // With no Handler given, onChange runs on whichever thread delivers the notification
        // rather than on a chosen looper.
        super(null);
        this.presenter = presenter;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LoginPresenter currentPresenter = this.presenter;
        AutofillDetector.logInfo("AccountProviderLoginPresenter", "onAccountsUpdated ...");
        // Login state uses the same encoding as accountSource: 1 for logged in, -1 for logged out.
        int currentLoginState;
        if (AccountManagerProxy.getInstance().isLogin()) {
            currentLoginState = 1;
        } else {
            currentLoginState = -1;
        }
        AutofillDetector.logDebug("AccountProviderLoginPresenter", "last login state is: " + ((AtomicInteger) currentPresenter.accountSource).get() + ",current login state is " + currentLoginState);
        // Example: stored 1 and the proxy still logged in gives 1 == 1, so nothing is stored or
        // notified; stored -1 with a fresh login gives -1 != 1 and the change goes on.
        if (((AtomicInteger) currentPresenter.accountSource).get() == currentLoginState) {
            String message = "lastLogin is Login && currentAccount is login,do not call back";
            if (currentLoginState != 1) {
                message = "lastLogin is logoff && currentAccount is null,do not call back";
            }
            AutofillDetector.logDebug("AccountProviderLoginPresenter", message);
            return;
        }
        ((AtomicInteger) currentPresenter.accountSource).set(currentLoginState);
        int listenerCount = ((CopyOnWriteArrayList) currentPresenter.listeners).size();
        AutofillDetector.logDebug("AccountProviderLoginPresenter", "mListeners size is: " + listenerCount);

        MeltaZaInitHelper.getInstance().getClass();
        String currentAccountName = AccountManagerProxy.getInstance().proxy.getUserName(false);
        ArrayList arrayList = new ArrayList();
        // A non-empty user name becomes a single account of type BBKOnLineService; an empty or
        // null name leaves the list empty, which is the logout case.
        if (!TextUtils.isEmpty(currentAccountName)) {
            Account account = new Account(currentAccountName, "BBKOnLineService");
            AutofillDetector.logDebug("AccountProviderLoginPresenter", "login callback");
            arrayList.add(account);
        } else {
            AutofillDetector.logDebug("AccountProviderLoginPresenter", "username is null, logout callback");
        }
        Account[] accountArr = (Account[]) arrayList.toArray(new Account[arrayList.size()]);
        // CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed while this
        // loop runs do not break it.
        Iterator it = ((CopyOnWriteArrayList) currentPresenter.listeners).iterator();
        while (it.hasNext()) {
            AccountUpdateListener accountUpdateListener = (AccountUpdateListener) it.next();
            AutofillDetector.logDebug("AccountProviderLoginPresenter", "----------------accountUpdateListener---------");
            accountUpdateListener.getClass();
            // The static clearCache is called once per registered listener, so three listeners
            // mean three calls and an empty list means none.
            AccountUpdateListener.clearCache();
        }
    }
}
