package fingerprint.auth;

import java.util.concurrent.Executor;

/**
 * Holds the authenticator so a button press reaches its current callback.
 */
public final class CallbackExecutor implements Executor {
    public final BiometricAuthenticator outer;

    public CallbackExecutor(BiometricAuthenticator outer) {
        this.outer = outer;
    }

    // Used for the prompt's negative button: switches to the password instead of running the task.
    @Override
    public final void execute(Runnable runnable) {
        ((AuthCallback) outer.callback).onUsePassword();
    }
}
