/*
 * Base for results returned by the E2EE service calls in this package. A result is built either
 * from an explicit code and message, used for local failures, or from a reply Bundle. In the
 * Bundle case the code comes from that Bundle and the subclass hook parseBundle then reads its own
 * fields from the same Bundle. A code of 0 means success.
 */
package app.e2ee;

import android.os.Bundle;

public abstract class BaseResult {
    /**
     * For results built from a Bundle this equals serviceErrorCode. Elsewhere in this package
     * -100001 means invalid parameters, -100002 means a caught exception and -100003 means the
     * service was unavailable.
     */
    public final int code;
    public String message;
    /**
     * Stays -1 for results built from an explicit code, and also when the reply Bundle is null or
     * has no such key.
     */
    public int serviceErrorCode = -1;

    public BaseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * A null Bundle leaves the code at -1, so isSuccess is false, and message stays null for every
     * Bundle-built result.
     */
    public BaseResult(Bundle b) {
        if (b != null) {
            this.serviceErrorCode = b.getInt("serviceErrorCode", -1);
        }

        this.code = this.serviceErrorCode;

        try {
            // parseBundle runs before the subclass constructor body and field initializers. A
            // subclass field with an initializer would therefore overwrite the parsed value. Any
            // exception is only printed and leaves the code unchanged.
            this.parseBundle(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the raw Bundle, which may be null, so implementations must check for null
     * themselves.
     */
    public abstract void parseBundle(Bundle bundle);

    public final boolean isSuccess() {
        return this.code == 0;
    }

    @Override
    public final String toString() {
        return "BaseResult{mCode=" + this.code + ", mMsg='" + this.message + '\'' + ", mServiceErrorCode=" + this.serviceErrorCode + '}';
    }
}
