/*
 * Plain data holder for one app record: user, package, names, account, flags, times and raw icon
 * bytes, all as public fields.
 */
package com.vivo.lorlefen.ui.forbid;

public class UserForbid implements Cloneable{
    public String userId;
    public String packageName;
    public String appName;
    public String account;
    public boolean autoFill;
    public String label;
    public boolean forbidden;
    public long forbidTime;
    public byte[] iconBytes;
    public long createTime;
}
