/*
 * Result carrying a single boolean read from the "isEnable" key of the reply Bundle; the Bundle
 * callback path uses it.
 */
package app.e2ee;

import android.os.Bundle;

public final class BoolResult extends BaseResult {
    public boolean enabled;

    public BoolResult(int code, String msg) {
        super(code, msg);
    }

    public BoolResult(Bundle b) {
        super(b);
    }

    @Override
    public final void parseBundle(Bundle b) {
        if (b != null) {
            // A missing key yields false, so a failed reply also reads as not enabled; check
            // isSuccess first.
            this.enabled = b.getBoolean("isEnable");
        }

    }
}
