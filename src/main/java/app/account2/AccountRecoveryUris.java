/*
 * Holds the content provider address that the account recovery task queries for key-value recovery
 * data.
 */
package app.account2;

import android.net.Uri;

public final class AccountRecoveryUris {
    public static final Uri recoveryUri = Uri.parse("content://com.evmerel.account.accountinfo/recoveryAccountInfo");

    static {
        Uri.parse("content://com.evmerel.account.accountinfo/reinstallRomAccountInfo");
    }
}
