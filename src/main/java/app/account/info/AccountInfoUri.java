/*
 * One fixed content URI for the accountinfo path of the account-info provider.
 */
package app.account.info;

import android.net.Uri;

public final class AccountInfoUri {
    public static final Uri ACCOUNT_INFO_URI = Uri.parse("content://com.evmerel.account.accountinfo/accountinfo");
}
