/*
 * Bundles the transferred passwords, forbid list and passkeys, keeping each kind under both old
 * and new JSON keys so Gson can read or write either layout. Setters fill one generation of field
 * at a time. The getters hide this split by returning the newest non-empty list, and the old
 * forbid format is converted through UserForbidPre. A null result from a getter means every field
 * for that kind was null or empty.
 */
package com.vivo.lorlefen.trans.entity;

import com.google.gson.annotations.SerializedName;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.ui.forbid.UserForbid;

import java.util.List;

public class TransferHelperEntity implements Cloneable {

    /**
     * 存储密码列表的key。
     */
    public static final String PASSWORD_KEY = "password";
    /**
     * 老版本存储密码列表的key。
     */
    @Deprecated
    public static final String PASSWORD_KEY_OLD_VERSION = "OooO00o";

    /**
     * 存储禁止列表的key。
     */
    public static final String USER_FORBID_KEY = "userForbid";
    /**
     * 老版本存储禁止列表的key，老代码。
     */
    @Deprecated
    public static final String USER_FORBID_KEY_OLD_VERSION = "OooO0O0";

    /**
     * 存储通用钥匙数据的key。
     */
    public static final String PASSKEY_KEY = "passkeys";
    /**
     * 老版本存储通用钥匙数据的key，老代码。
     */
    @Deprecated
    public static final String PASSKEY_KEY_2500 = "OooO0Oo";
    /**
     * 老版本存储通用钥匙数据的key，老代码。
     */
    @Deprecated
    public static final String PASSKEY_KEY_BELOW_2500 = "OooO0oO";

    /**
     * 密码列表数据。
     * {@link #PASSWORD_KEY_OLD_VERSION}
     */
    @Deprecated
    @SerializedName("OooO00o")
    private List<PwRow> pwRowList1;

    /**
     * 密码列表数据。
     * {@link #PASSWORD_KEY}
     */
    @SerializedName("password")
    private List<PwRow> pwRowList2;

    /**
     * 老版本禁止列表数据，老代码。
     * {@link #USER_FORBID_KEY_OLD_VERSION}
     */
    @Deprecated
    @SerializedName("OooO0O0")
    private List<UserForbidPre> userForbidList1;

    /**
     * 禁止列表数据。
     * {@link #USER_FORBID_KEY}
     */
    @SerializedName("userForbid")
    private List<UserForbid> userForbidList2;

    /**
     * 老版本通用钥匙数据，老代码。
     * {@link #PASSKEY_KEY_BELOW_2500}
     */
    @Deprecated
    @SerializedName("OooO0oO")
    private List<String> passkeys1;

    /**
     * 老版本通用钥匙数据，老代码。
     * {@link #PASSKEY_KEY_2500}
     */
    @Deprecated
    @SerializedName("OooO0Oo")
    private List<String> passkeys2;

    /**
     * 通用钥匙数据。
     * {@link #PASSKEY_KEY}
     */
    @SerializedName("passkeys")
    private List<String> passkeys3;

    /**
     * 返回第一个非空的数据，优先级：新 > 旧。
     */
    public List<String> getPasskeys() {
        // The order is passkeys3, then passkeys2, then passkeys1. An empty list is skipped like
        // null, so a payload with an empty new list and a filled old one returns the old one.
        if (passkeys3 != null && !passkeys3.isEmpty()) {
            return passkeys3;
        }
        if (passkeys2 != null && !passkeys2.isEmpty()) {
            return passkeys2;
        }
        if (passkeys1 != null && !passkeys1.isEmpty()) {
            return passkeys1;
        }
        return null;
    }

    /**
     * 返回第一个非空的数据，优先级：新 > 旧。
     */
    public List<PwRow> getPwRowList() {
        // An empty pwRowList2 does not hide a filled pwRowList1, and the list returned is the
        // stored one, not a copy.
        if (pwRowList2 != null && !pwRowList2.isEmpty()) {
            return pwRowList2;
        }
        if (pwRowList1 != null && !pwRowList1.isEmpty()) {
            return pwRowList1;
        }
        return null;
    }

    /**
     * 返回第一个非空的数据，优先级：新 > 旧。旧格式会转换为新格式。
     */
    public List<UserForbid> getUserForbidList() {
        if (userForbidList2 != null && !userForbidList2.isEmpty()) {
            return userForbidList2;
        }
        if (userForbidList1 != null && !userForbidList1.isEmpty()) {
            // The old list is converted on every call, so each call returns a new list and changes
            // to it do not reach userForbidList1. Null entries in the old list are dropped.
            return UserForbidPre.convertToNewFormat(userForbidList1);
        }
        return null;
    }

    public void setPasskeys1(List<String> passkeys1) {
        this.passkeys1 = passkeys1;
    }

    public void setPasskeys2(List<String> passkeys2) {
        this.passkeys2 = passkeys2;
    }

    public void setPasskeys3(List<String> passkeys3) {
        this.passkeys3 = passkeys3;
    }

    public void setPwRowList1(List<PwRow> pwRowList1) {
        this.pwRowList1 = pwRowList1;
    }

    public void setPwRowList2(List<PwRow> pwRowList2) {
        this.pwRowList2 = pwRowList2;
    }

    public void setUserForbidList1(List<UserForbid> userForbidList) {
        // Takes new-format items and stores them converted to the old format under the old key.
        // The argument must not be null, because the conversion loops over it directly.
        this.userForbidList1 = UserForbidPre.convertToOldFormat(userForbidList);
    }

    public void setUserForbidList2(List<UserForbid> userForbidList2) {
        this.userForbidList2 = userForbidList2;
    }
}
