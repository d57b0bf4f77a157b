/*
 * Two-step contract: checkAvailability reports problems through the callback and returns false,
 * and authenticate should follow only a true result.
 */
package fingerprint.auth;

import android.app.Activity;
import android.content.Context;

import app.shape.path.CollectionFactory;

public interface AuthenticatorStrategy {
    boolean checkAvailability(Context context, AuthCallback callback);

    void authenticate(Activity activity, CollectionFactory factory, AuthCallback callback);
}
