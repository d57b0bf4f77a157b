/*
 * Watches account-list updates and keeps a one-element or empty snapshot of the current
 * online-service account. It calls clearCache only when that snapshot moves between logged in and
 * logged out. The first update after creation just seeds the snapshot and sends no notification.
 * Switching from one account straight to another is stored without a callback.
 */
package app.account2;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

import meltaza.autofill.AutofillDetector;

import meltaza.AccountUpdateListener;

public final class LoginAccountsListener implements OnAccountsUpdateListener {
    /**
     * Null until the first update; afterwards it holds either that account alone or no account,
     * never more than one element.
     */
    public Account[] cachedAccounts;
    /**
     * Only when set does a login or logout change trigger clearCache; when null, changes are still
     * recorded.
     */
    public AccountUpdateListener listener;

    @Override
    public final void onAccountsUpdated(Account[] accounts) {
        AutofillDetector.logInfo(LoginPresenter.sClassName, "onAccountsUpdated ...");
        Account currentLogin = null;
        int length = accounts.length;
        int i = 0;
        while (true) {
            if (i < length) {
                Account account = accounts[i];
                // Only the first account of type BBKOnLineService counts; later ones of that type
                // and all other types are ignored.
                if ("BBKOnLineService".equals(account.type)) {
                    currentLogin = account;
                    AutofillDetector.logDebug(LoginPresenter.sClassName, "-------currentLogin Type is account-------");
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        // The first update only records the state; later login or logout changes notify the listener.
        Account[] changedAccounts = null;
        Account[] localAccount = this.cachedAccounts;
        if (localAccount == null) {
            if (currentLogin != null) {
                this.cachedAccounts = new Account[]{currentLogin};
            } else {
                this.cachedAccounts = new Account[0];
            }
        } else if (localAccount.length == 0) {
            if (currentLogin != null) {
                changedAccounts = new Account[]{currentLogin};
                this.cachedAccounts = changedAccounts;
            }
        } else if (currentLogin == null) {
            changedAccounts = new Account[0];
            this.cachedAccounts = changedAccounts;
        } else {
            // Still logged in, possibly as a different account, so the snapshot is replaced but no
            // change is reported.
            this.cachedAccounts = new Account[]{currentLogin};
        }
        if (changedAccounts != null && this.listener != null) {
            AccountUpdateListener.clearCache();
        }
    }
}
