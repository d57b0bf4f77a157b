/*
 * Holds the content URI of the provider's autofill_table, plus BaseColumns' _id and _count names.
 */
package app.autofill;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class AutofillContract implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.vivo.lorlefen.provider.cipchainprovider/autofill_table");

}
