package app.callback;

/**
 * Source of account state.
 */
public interface AccountSource {

    /**
     * Reports whether an account is signed in, per implementation.
     */
    boolean isLogin();

    String getOpenId();

    /**
     * What flag changes is left to each implementing class.
     */
    String getUserName(boolean flag);
}
