package app.callback;

import meltaza.AccountUpdateListener;

/**
 * Registers an {@link AccountUpdateListener} for account changes.
 */
public interface AccountListener {

    /**
     * Called with the listener to register; implementations decide the handling.
     */
    void onResult(AccountUpdateListener listener);

}
