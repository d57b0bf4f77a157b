/*
 * Describes whether a feature is supported and why, using a support flag, a reason code, a data
 * marker, an optional permission list and an optional extra object. These are set through setters
 * and turned into a JSON string by toJson. A new instance reports support as enabled, code as the
 * default and data as empty, because every int field except support starts at zero.
 */
package com.vivo.lorlefen.trans.entity;

import com.vivo.lorlefen.utils.CipherLog;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompatResult implements Serializable {

    /** 代表不支持此功能 */
    public static final int SUPPORT_DISABLE = 0;
    /** 代表支持此功能 */
    public static final int SUPPORT_ENABLED = 1;
    /** 默认值，常量定义 */
    public static final int CODE_DEFAULT = 0;
    /** 代表支持此功能，常量定义 */
    public static final int CODE_ENABLED = 1;// 00001
    /** 版本兼容问题导致的不支持此功能，常量定义 */
    public static final int CODE_DISABLE_VERSION_COMPAT_NEW = -2; // 11110
    public static final int CODE_DISABLE_VERSION_COMPAT_OLD = -1; // 11111
    /** 数据兼容问题导致的不支持此功能，常量定义 */
    public static final int CODE_DISABLE_DATA_COMPAT_NEW = -8; // 11000
    public static final int CODE_DISABLE_DATA_COMPAT_OLD = 4; // 00100
    /** 设备兼容问题导致的不支持此功能，常量定义 */
    public static final int CODE_DISABLE_DEVICE_COMPAT_NEW = -32;
    public static final int CODE_DISABLE_DEVICE_COMPAT_OLD = -16; // 10000

    /** 代表data为空，常量定义 */
    public static final int DATA_EMPTY = 0;
    /** 代表data包含数据，常量定义 */
    public static final int DATA_CONTAINS = 1;
    /** 代表data其他类型，常量定义 */
    public static final int DATA_OTHERS = -1;

    /**
     * 支持字段
     * {@link #SUPPORT_DISABLE} ：代表不支持此功能
     * {@link #SUPPORT_ENABLED} ：代表支持此功能
     *
     */
    private int support = SUPPORT_ENABLED;

    /**
     * code字段
     * {@link #CODE_DEFAULT} ：默认值
     * {@link #CODE_ENABLED} ：代表支持此功能
     * {@link #CODE_DISABLE_VERSION_COMPAT_NEW} ：版本兼容问题导致的不支持此功能
     * {@link #CODE_DISABLE_VERSION_COMPAT_OLD} ：版本兼容问题导致的不支持此功能
     * {@link #CODE_DISABLE_DATA_COMPAT_NEW} ：数据兼容问题导致的不支持此功能
     * {@link #CODE_DISABLE_DATA_COMPAT_OLD} ：数据兼容问题导致的不支持此功能
     * {@link #CODE_DISABLE_DEVICE_COMPAT_NEW} ：设备兼容问题导致的不支持此功能
     * {@link #CODE_DISABLE_DEVICE_COMPAT_OLD} ：设备兼容问题导致的不支持此功能
     */
    private int code;

    /**
     * 附加数据字段
     * {@link #DATA_EMPTY} ：代表data为空
     * {@link #DATA_CONTAINS} ：代表data包含数据
     * {@link #DATA_OTHERS} ：代表data其他类型
     */
    private int data;

    /**
     * 权限字段
     */
    private String[] permissions;

    /**
     * data字段的扩展字段。用于传递复杂数据
     */
    private Object extra;

    public int getCode() {
        return code;
    }

    public int getData() {
        return data;
    }

    public Object getExtra() {
        return extra;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getSupport() {
        return support;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    /**
     * Builds the JSON from the current fields. Support, code and data are always written,
     * permissions only when the array is non-null and non-empty, and extra through JSONObject.put,
     * which drops the key when extra is null. For example, a fresh instance gives
     * {"support":1,"code":0,"data":0}.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("support", support);
            obj.put("code", code);
            obj.put("data", data);
            // An empty array is treated like null, so the permissions key is never written with an
            // empty list.
            if (permissions != null && permissions.length > 0) {
                JSONArray array = new JSONArray();
                for (String permission : permissions) {
                    array.put(permission);
                }
                obj.put("permissions", array);
            }
            obj.put("extra", extra);
        } catch (JSONException e) {
            // A failing put is only logged, and the keys added before it are still returned, so
            // the caller gets possibly partial JSON rather than an exception.
            CipherLog.debug("CompatResult  init:" + e.getMessage());
        }
        return obj.toString();
    }
}
