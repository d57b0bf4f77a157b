package app.callback;

import account.init.AccountManagerProxy;

/**
 * Callback receiving an {@link AccountManagerProxy}.
 */
public interface AccountListener {

    /**
     * Called with the proxy to act on; implementations decide the handling.
     */
    void onCallback(AccountManagerProxy proxy);

}
