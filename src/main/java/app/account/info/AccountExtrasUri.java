/*
 * Two fixed content URIs under one provider authority: its accounts path and its extras path.
 */
package app.account.info;

import android.net.Uri;

public final class AccountExtrasUri {
    public static final Uri ACCOUNTS_URI = Uri.parse("content://com.evmerel.account.accounts.extras/accounts");
    public static final Uri EXTRAS_URI = Uri.parse("content://com.evmerel.account.accounts.extras/extras");
}
