package app.callback;

/**
 * Source of account state.
 */
public interface AccountSource {

    /**
     * Reports whether an account is signed in, per implementation.
     */
    boolean isLogin();

    /**
     * What flag changes is left to each implementing class.
     */
    String getOpenId(boolean flag);

    String getUserName();
}
