/*
 * Holds the content URI of the provider's user_forbid_table, plus BaseColumns' _id and _count
 * names.
 */
package app.autofill;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class UserForbidContract implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.vivo.lorlefen.provider.cipchainprovider/user_forbid_table");

}
