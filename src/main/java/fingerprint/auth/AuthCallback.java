/*
 * Outcome events an authenticator delivers to its caller during one attempt.
 */
package fingerprint.auth;

public interface AuthCallback {
    void onCancel();
    void onHardwareUnavailable();
    void onNoneEnrolled();
    void onUsePassword();
    void onSucceeded();
    void onFailed();
}
