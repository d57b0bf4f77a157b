/*
 * Mutable holder for one login: username, password, app signature, component, main domain,
 * last-use time.
 */
package browse.ipc;

public final class CredentialRecord {
    public String userName;
    public String password;
    public String appSign;
    public String componentName;
    public long lastUsedTime;
    public String mainDomain;
}
