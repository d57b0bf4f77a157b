package row;

/**
 * What the add screen hands to SaveRowTask: the type (0 app, 1 website, 2 both), the picked
 * package, the typed website and the typed account and password.
 */
public final class PasswordRowBuilder {
    public int type;
    public String appPackageName;
    public String signatureFingerprint;
    public String username;
    public String password;
}
