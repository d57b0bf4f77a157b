/*
 * Result carrying the "isEnable" boolean of a reply to the type-0 Bundle call.
 */
package app.e2ee;

import android.os.Bundle;

public final class StatusResult extends BaseResult {
    public boolean enabled;

    public StatusResult(int code, String msg) {
        super(code, msg);
    }

    public StatusResult(Bundle b) {
        super(b);
    }

    @Override
    public final void parseBundle(Bundle b) {
        if (b != null) {
            // False when the key is missing or the Bundle is null, so read it only after
            // isSuccess.
            this.enabled = b.getBoolean("isEnable");
        }

    }
}
