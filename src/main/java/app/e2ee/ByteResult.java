/*
 * Result carrying a byte array read from the "data" key of the reply Bundle, used by the
 * decrypt-style service call.
 */
package app.e2ee;

import android.os.Bundle;

public final class ByteResult extends BaseResult {
    public byte[] data;

    public ByteResult(int code, String msg) {
        super(code, msg);
    }

    public ByteResult(Bundle b) {
        super(b);
    }

    @Override
    public final void parseBundle(Bundle b) {
        if (b != null) {
            // Stays null when the Bundle is null or lacks the key, so callers must check for null
            // even on success.
            this.data = b.getByteArray("data");
        }

    }
}
