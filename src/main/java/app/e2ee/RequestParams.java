/*
 * Common request fields with a validity check that is used before requests are sent to the
 * service.
 */
package app.e2ee;

import android.os.Bundle;
import android.text.TextUtils;

public abstract class RequestParams {
    public String bizeToken;
    /**
     * Defaults to the literal text "null", so isValid fails on this field only if it is set to
     * null or empty; an unset bizeToken already fails.
     */
    public String packageName = "null";
    public String pubKeyHash = "null";
    public Bundle extraBundle;

    public boolean isValid() {
        return !TextUtils.isEmpty(bizeToken) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(pubKeyHash);
    }
}
