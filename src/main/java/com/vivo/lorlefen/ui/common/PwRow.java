/*
 * Holds one saved credential row: account, app identity, hosts and domain, plus save details. The
 * helpers derive a display label, parse the stored host string and tell whether the row belongs to
 * an app or to a site.
 */
package com.vivo.lorlefen.ui.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.icon.PasswordDao;

import java.util.List;

public class PwRow implements Cloneable{
    public long id;
    public String userName;
    public String password;

    public byte[] icon;
    public String appName;
    public String appSign;

    public String hosts;
    public boolean isFromBrowser;

    public String pkgName;

    public String appVersion;

    public String mainDomain;

    public boolean isSecure;

    public long time;

    /**
     * 被保存的场景
     */
    public int saveScene;

    public String componentName;

    /**
     * Object.clone makes a shallow copy, so the icon array is shared with the original; null is
     * returned only if cloning throws.
     */
    public PwRow copy() {
        try {
            return (PwRow) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * 优先使用 appName
     * 没有则使用 mainDomain
     */
    public String getLabel() {
        // TextUtils.isEmpty treats null and "" alike, so an empty app name falls back to
        // mainDomain, which may itself be null.
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        } else {
            return mainDomain;
        }
    }

    @NonNull
    public List<String> getHosts() {
        // Hosts are stored as a single string and parsed into a list on each call.
        return PasswordDao.parseHostList(hosts);
    }

    public boolean haveApp(){
        return !TextUtils.isEmpty(pkgName);
    }

    public boolean haveHost(){
        return !TextUtils.isEmpty(mainDomain);
    }

    public boolean isSecure(){
        return isSecure;
    }
}
