/*
 * Holds one forbid-list entry in the old serialized layout, with each field bound to its old JSON
 * key, and converts whole lists between this layout and UserForbid. The two converters use the
 * same field pairing in opposite directions, so converting a list to the old format and back
 * yields entries with the same field values. Each converter builds a new list, skips null entries
 * and needs a non-null input list.
 */
package com.vivo.lorlefen.trans.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.vivo.lorlefen.ui.forbid.UserForbid;

import java.util.ArrayList;
import java.util.List;

/**
 * 禁止列表老版本格式的数据。
 * 用于与新格式 {@link UserForbid} 互相转换。
 */
@Deprecated
public class UserForbidPre implements Cloneable{
    @SerializedName("OooO00o")
    public long id;
    @SerializedName("OooO0O0")
    public String pkgName;
    @SerializedName("OooO0OO")
    public String appName;
    @SerializedName("OooO0Oo")
    public String appSign;
    @SerializedName("OooO0o0")
    public byte icon[];
    @SerializedName("OooO0o")
    public String hosts;
    @SerializedName("OooO0oO")
    public String mainDomain;
    @SerializedName("OooO")
    public boolean isForbid;
    @SerializedName("OooO0oo")
    public boolean isCanceled;
    @SerializedName("OooOO0")
    public long time;

    public static List<UserForbid> convertToNewFormat(List<UserForbidPre> preList) {
        List<UserForbid> currentList = new ArrayList<>();
        for (UserForbidPre pre : preList) {
            if (pre == null) {
                continue;
            }

            // Field names differ between the formats, so the pairing follows this mapping rather
            // than matching names. For example, id goes to forbidTime and isCanceled goes to
            // forbidden.
            UserForbid current = new UserForbid();
            current.forbidTime = pre.id;
            current.packageName = pre.pkgName;
            current.appName = pre.appName;
            current.label = pre.appSign;
            // The icon array is shared, not copied, so both objects refer to the same bytes.
            current.iconBytes = pre.icon;
            current.userId = pre.hosts;
            current.account = pre.mainDomain;
            current.forbidden = pre.isCanceled;
            current.autoFill = pre.isForbid;
            current.createTime = pre.time;

            currentList.add(current);
        }
        return currentList;
    }

    public static List<UserForbidPre> convertToOldFormat(List<UserForbid> currentList) {
        List<UserForbidPre> preList = new ArrayList<>();
        for (UserForbid current : currentList) {
            if (current == null) {
                continue;
            }

            UserForbidPre pre = new UserForbidPre();
            pre.id = current.forbidTime;
            pre.pkgName = current.packageName;
            pre.appName = current.appName;
            pre.appSign = current.label;
            pre.icon = current.iconBytes;
            pre.hosts = current.userId;
            pre.mainDomain = current.account;
            pre.isCanceled = current.forbidden;
            pre.isForbid = current.autoFill;
            pre.time = current.createTime;

            preList.add(pre);
        }
        return preList;
    }

    /**
     * Returns appName unless it is null or empty, otherwise mainDomain, which may itself be null.
     */
    public String getLabel() {
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }
        return mainDomain;
    }
}
