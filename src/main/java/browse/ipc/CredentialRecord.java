package browse.ipc;

/**
 * Plain mutable holder for one saved login; every field is public and starts out null.
 */
public final class CredentialRecord {
    public String url;
    public String username;
    public String password;
    public String extInfo;
    public long lastUsedTime;
    public String mainDomain;
}
