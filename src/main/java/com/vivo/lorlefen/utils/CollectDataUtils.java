/*
 * Builds analytics events as string maps and sends each one through EventTransferProxy under the
 * app id "A563", with one static method per event id. Every report method fills a fresh HashMap
 * and hands it to uploadEvent, which stamps a random uuid and the current time and swallows any
 * send failure. Most methods also write a debug log line after sending. reportAutofillStats is the
 * heavy one: it reads autofill_table twice, the forbidden-app list and passkey counters from
 * preferences, and sends four events in a fixed order, including the switch state through
 * reportSwitchState.
 */
package com.vivo.lorlefen.utils;

import android.content.ComponentName;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.cloud.PasskeySyncManager;
import com.vivo.lorlefen.cloud.PasswordModule;
import com.vivo.lorlefen.credential.utilities.PasskeyUtils;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import app.icon.PasswordDao;
import app.icon.IconKey;
import app.icon.PackageSets;
import forbid.UserForbidDao;
import account.security.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import vivo.util.VLog;

/**
 * Only static members are declared here, and being abstract the class cannot be instantiated
 * directly; callers use it as a plain namespace.
 */
public abstract class CollectDataUtils {
    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so null comes back as ""
     * and any non-empty value comes back unchanged.
     */
    public static String emptyToDefault(String data) {
        return TextUtils.isEmpty(data) ? "" : data;
    }

    /**
     * Sends events 10017 (shared credentials), 10004 (switch state), 10029 (forbidden app count)
     * and 10030 (save-scene and passkey counts) in that order. A failure reading the database only
     * drops or shrinks the event built from that query, and the later events are still sent.
     */
    public static void reportAutofillStats() {
        ArrayList autofillUrls = null;
        PasswordDao repo = PasswordDao.getInstance();
        try {
            Cursor cursor = repo.writeDb.query(
                    "autofill_table",
                    new String[]{"username", "password", "pkg_name", "hosts"},
                    null, null, null, null, null);
            // A null cursor or one with no rows leaves autofillUrls null, so event 10017 is
            // skipped entirely rather than sent empty.
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        Map<IconKey, PackageSets> map = new HashMap<>();
                        Set<IconKey> seenKeys = new HashSet<>();
                        Set<IconKey> repeatedKeys = new HashSet<>();

                        while (cursor.moveToNext()) {
                            String username = cursor.getString(0);
                            String pwd = cursor.getString(1);
                            String pkg = cursor.getString(2);
                            // Each row holds one package name and a host list, and rows are merged
                            // by the username/password pair below, so one credential can collect
                            // many apps and hosts.
                            List<String> hosts = PasswordDao.parseHostList(cursor.getString(3));
                            IconKey iconKey = new IconKey(username, pwd);
                            // The same PackageSets object is reused for a key that is already
                            // mapped, so names and hosts from every row with that credential
                            // accumulate in it; if names and ids are sets, duplicates collapse.
                            PackageSets packageSets = map.get(iconKey);
                            if (packageSets == null) {
                                packageSets = new PackageSets();
                            }
                            if (!TextUtils.isEmpty(pkg)) {
                                packageSets.names.add(pkg);
                            }
                            packageSets.ids.addAll(hosts);
                            // Needed only for the first row of a key, when the PackageSets was
                            // just created; for later rows it puts back the object already there.
                            map.put(iconKey, packageSets);
                            // The first sighting of a key goes into seenKeys and later ones into repeatedKeys,
                            // so repeatedKeys ends up holding only keys seen at least twice. For example,
                            // rows A, B, A give seenKeys = {A, B} and repeatedKeys = {A}.
                            if (seenKeys.contains(iconKey)) {
                                repeatedKeys.add(iconKey);
                            } else {
                                seenKeys.add(iconKey);
                            }
                        }

                        // Keep only credentials that occur more than once
                        map.entrySet().removeIf(e -> !repeatedKeys.contains(e.getKey()));

                        // After the removeIf above drops every credential seen only once, rows
                        // with no repeats give an empty list here, and that empty list is still
                        // uploaded as "[]". Example: rows A, B, A leave one entry, holding A's
                        // apps and hosts.
                        autofillUrls = new ArrayList();
                        Collection<PackageSets> allSets = map.values();
                        for (PackageSets packageSets : allSets) {
                            // Each surviving credential becomes one JSON object with "app" and
                            // "host" arrays. No username or password is copied into the payload.
                            HashMap<String, ArrayList> urlEntry = new HashMap<>();
                            ArrayList<String> appList = new ArrayList<>(packageSets.names);
                            ArrayList<String> hostList = new ArrayList<>(packageSets.ids);
                            urlEntry.put("app", appList);
                            urlEntry.put("host", hostList);
                            autofillUrls.add(urlEntry);
                        }
                    }
                } catch (Throwable th) {
                    // Closes the cursor before rethrowing, adding any close failure as suppressed,
                    // so the error reaches the outer catch without leaking the cursor.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                // Normal-path close; the error path closed it in the catch above.
                cursor.close();
            }
        } catch (Exception e) {
            // Any read or mapping error discards the partial list so that a half-built payload is
            // never sent.
            CipherLog.errorThrowable(e);
            autofillUrls = null;
        }
        if (autofillUrls != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("app_host", new Gson().toJson(autofillUrls));
            uploadEvent("A563|10017", hashMap);
        }
        // Reports whether this app is the active autofill service and which component is selected;
        // a null component is sent as empty strings.
        reportSwitchState(CommonUtil.isCipherAutofillService(App.appContext), CommonUtil.getAutofillComponent(App.appContext));
        // The count is sent as a decimal string; an empty list gives "0".
        ArrayList appsForbidden = UserForbidDao.getInstance(App.appContext).queryAllForbidden();
        HashMap hashMap2 = new HashMap();
        int count = !appsForbidden.isEmpty() ? appsForbidden.size() : 0;
        hashMap2.put("app_count", String.valueOf(count));
        uploadEvent("A563|10029", hashMap2);
        CipherLog.debugWithTag("CollectDataUtils", "ID = A563|10029 ,app_count = " + count);
        HashMap hashMap3 = new HashMap();
        PasswordDao instance = PasswordDao.getInstance();
        // Indexes 0 to 3 count rows per save_scene value. Values of 4 or more are ignored, so they
        // appear in neither "type" nor "count".
        int[] sceneCounts = new int[4];
        try {
            Cursor query = instance.writeDb.query(
                    "autofill_table",
                    new String[]{"save_scene"},
                    null, null, null, null, null);
            try {
                while (query.moveToNext()) {
                    int saveScene = query.getInt(0);
                    // Example: scenes 0, 0, 2, 5 give counts [2, 0, 1, 0], which format as
                    // "0:2&1:0&2:1&3:0" with count "3".
                    if (saveScene < 4) {
                        sceneCounts[saveScene] = sceneCounts[saveScene] + 1;
                    }
                }
            } catch (Throwable th) {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            query.close();
        } catch (Exception e) {
            // The error is only logged: whatever counts were read before the failure are still
            // sent in event 10030, and all zeros if the query failed at once.
            VLog.e("PwDao", "", e);
        }
        String format = String.format(Locale.getDefault(), "0:%d&1:%d&2:%d&3:%d", sceneCounts[0], sceneCounts[1], sceneCounts[2], sceneCounts[3]);
        hashMap3.put("type", format);
        hashMap3.put("count", sceneCounts[0] + sceneCounts[1] + sceneCounts[2] + sceneCounts[3] + "");
        long passkeyAppCount = 0;
        long passkeyWebCount = 0;
        // The passkey fields are only added when passkeys are supported. Example: app count 3 and
        // web count 2 give key_count "5" and key_type "3&2".
        if (PasskeyUtils.isPasskeySupported()) {
            passkeyAppCount = AppUtils.getLongPref("passkey_app_count");
            passkeyWebCount = AppUtils.getLongPref("passkey_web_count");
            hashMap3.put("key_count", (passkeyAppCount + passkeyWebCount) + "");
            hashMap3.put("key_type", passkeyAppCount + "&" + passkeyWebCount);
        }
        uploadEvent("A563|10030", hashMap3);
        CipherLog.debugWithTag("CollectDataUtils", "ID = A563|10030 ,type = " + format + " ,count = " + (sceneCounts[0] + sceneCounts[1] + sceneCounts[2] + sceneCounts[3]) + " ,key_count = " + passkeyAppCount + " ,key_type = " + passkeyWebCount);
    }

    /**
     * The label and signature hash are both looked up from the component's package name; with a
     * null component all three text fields go out as "".
     */
    public static void reportSwitchState(boolean enabled, ComponentName componentName) {
        String componentNamestr = null;
        String appLabel = null;
        String appSignatureHash = null;
        if (componentName != null) {
            componentNamestr = componentName.toString();
            appLabel = CommonUtil.getAppLabel(componentName.getPackageName());
            appSignatureHash = CommonUtil.getAppSignatureHash(componentName.getPackageName());
        }
        HashMap hashMap = new HashMap();
        // The boolean is sent as "1" or "0" rather than "true" or "false".
        hashMap.put("sw_st", enabled ? "1" : "0");
        hashMap.put("module_name", emptyToDefault(componentNamestr));
        hashMap.put("appName", emptyToDefault(appLabel));
        hashMap.put("appSign", emptyToDefault(appSignatureHash));
        uploadEvent("A563|10004", hashMap);
        CipherLog.debugWithTag("CollectDataUtils", "ID = A563|10004 ,sw_st = " + enabled + " ,module_name = " + componentName + " ,appName = " + appLabel + " ,appSign = " + appSignatureHash);
    }

    public static void reportTypeResult(int type, int result, long time) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", String.valueOf(type));
        hashMap.put("result", String.valueOf(result));
        hashMap.put("time", String.valueOf(time));
        uploadEvent("A563|10032", hashMap);
        VLog.d("CollectDataUtils", "VcodeID = " + "A563|10032 ,type = " + type + " ,result = " + result + " ,time = " + time);
    }

    public static void reportClick(boolean clicked) {
        HashMap hashMap = new HashMap();
        String value = clicked ? "1" : "0";
        hashMap.put("click", value);
        uploadEvent("A563|10049", hashMap);
        VLog.d("CollectDataUtils", "ID = " + "A563|10049" + " ,click = " + value);
    }

    /**
     * Which fields are present depends on three runtime flags: sw_st and cloud_st both carry the
     * same enabled value but are each added only when their own flag is set, and the four passkey
     * fields only when passkeys are supported. With every flag off, only the uuid is sent.
     */
    public static void reportPasskeyState(boolean enabled, String passkeyPkg, long passkeyPkgNum, String passkeyWeb, long passkeyWebNum) {
        HashMap hashMap = new HashMap();
        String isEnabledStr = enabled ? "1" : "0";
        if (PasswordModule.ready) {
            hashMap.put("sw_st", isEnabledStr);
        }
        if (PasskeySyncManager.initialized) {
            hashMap.put("cloud_st", isEnabledStr);
        }
        if (PasskeyUtils.isPasskeySupported()) {
            hashMap.put("passkey_pkg", passkeyPkg);
            hashMap.put("passkey_web", passkeyWeb);
            // Counts are turned into decimal strings by concatenation; the passkeyPkg and
            // passkeyWeb strings above are put in as given, without emptyToDefault.
            hashMap.put("passkey_pkg_num", passkeyPkgNum + "");
            hashMap.put("passkey_web_num", passkeyWebNum + "");
        }
        uploadEvent("A563|10043", hashMap);
        VLog.d("CollectDataUtils", "ID = A563|10043 ,sw_st = " + enabled + " ,cloud_st = " + enabled + " ,passkey_pkg = " + passkeyPkg + " ,passkey_web = " + passkeyWeb + " ,passkey_pkg_num = " + passkeyPkgNum + " ,passkey_web_num = " + passkeyWebNum);
    }

    public static void reportPasswordChange(String passType, int newNum, String mode, int updateNum, int delNum) {
        HashMap hashMap = new HashMap();
        hashMap.put("pass_type", passType);
        hashMap.put("mode", mode);
        hashMap.put("new_num", newNum + "");
        hashMap.put("update_num", updateNum + "");
        hashMap.put("del_num", delNum + "");
        uploadEvent("A563|10051", hashMap);
        VLog.d("CollectDataUtils", "ID = A563|10051 ,pass_type = " + passType + " ,mode = " + mode + " ,new_num = " + newNum + " ,update_num = " + updateNum + " ,del_num = " + delNum);
    }

    public static void reportSource(String from, String type) {
        HashMap hashMap = new HashMap();
        hashMap.put("from", from);
        hashMap.put("type", type);
        uploadEvent("A563|10050", hashMap);
        VLog.d("CollectDataUtils", "ID = A563|10050 ,from = " + from + " ,type = " + type);
    }

    public static void reportDialogClick(boolean clicked) {
        HashMap hashMap = new HashMap();
        String value = clicked ? "1" : "0";
        hashMap.put("click", value);
        uploadEvent("A563|10045", hashMap);
        VLog.d("CollectDataUtils", "ID = " + "A563|10045" + " ,click = " + value);
    }

    public static void reportPackageType(String type, String pkg, String pkgSign) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", type);
        hashMap.put("pkg", pkg);
        hashMap.put("pkgSign", pkgSign);
        uploadEvent("A563|10053", hashMap);
        VLog.d("CollectDataUtils", "ID = " + "A563|10053" + " ,type = " + type + " ,pkg = " + pkg + " ,pkgSign = " + pkgSign);
    }

    public static void reportAppUrl(String pkg, String sign, String appName, String host) {
        // The appName field carries the label looked up from pkg, while the appName parameter goes
        // into module_name; null or empty values are sent as "".
        String appLabel = CommonUtil.getAppLabel(pkg);
        HashMap hashMap = new HashMap();
        hashMap.put("pkg", emptyToDefault(pkg));
        hashMap.put("sign", emptyToDefault(sign));
        hashMap.put("appName", emptyToDefault(appLabel));
        hashMap.put("module_name", emptyToDefault(appName));
        hashMap.put("url", emptyToDefault(host));
        uploadEvent("A563|10016", hashMap);
        CipherLog.debugWithTag("CollectDataUtils", "ID = A563|10016 ,pkg = " + emptyToDefault(pkg) + " ,sign = " + emptyToDefault(sign) + " ,appName = " + emptyToDefault(appLabel) + " ,module_name = " + emptyToDefault(appName) + " ,url = " + emptyToDefault(host));
    }

    /**
     * Sends two events: 10005 for the app itself, then 10006 with counts per type. moduleName must
     * not be null, because concat throws on null; that throw happens after 10005 has already been
     * sent and before the counter is bumped.
     */
    public static void reportAppSignCount(String moduleName, String pkgName, String sign, String moduleName2) {
        String appLabel = CommonUtil.getAppLabel(pkgName);
        HashMap hashMap = new HashMap();
        hashMap.put("from", moduleName);
        hashMap.put("pkg", emptyToDefault(pkgName));
        hashMap.put("sign", emptyToDefault(sign));
        hashMap.put("appName", emptyToDefault(appLabel));
        hashMap.put("module_name", emptyToDefault(moduleName2));
        uploadEvent("A563|10005", hashMap);
        CipherLog.debugWithTag("CollectDataUtils", "ID = A563|10005 ,pkg = " + emptyToDefault(pkgName) + " ,appName = " + emptyToDefault(appLabel));
        String key = "pw_count_".concat(moduleName);
        // Read, add one and write back the per-module counter; this is not atomic, so two calls at
        // the same moment could both write the same value.
        long longPref = AppUtils.getLongPref(key) + 1;
        AppUtils.putLongPref(key, longPref);
        HashMap hashMap2 = new HashMap();
        long pwCount = AppUtils.getPwCount("0");
        long pwCount2 = AppUtils.getPwCount("1");
        long pwCount3 = AppUtils.getPwCount("2");
        long totalCount = pwCount + pwCount2 + pwCount3;
        // Example: counts 3, 1 and 0 give type "0:3&1:1&2:0" and count "4".
        hashMap2.put("type", String.format(Locale.getDefault(), "0:%d&1:%d&2:%d", pwCount, pwCount2, pwCount3));
        hashMap2.put("count", String.valueOf(totalCount));
        uploadEvent("A563|10006", hashMap2);
        CipherLog.debugWithTag("CollectDataUtils", "ID = A563|10006 ,type = " + String.format(Locale.getDefault(), "0:%d&1:%d&2:%d", pwCount, pwCount2, pwCount3) + " ,count = " + totalCount);
    }

    public static void reportResult(String result) {
        HashMap hashMap = new HashMap();
        hashMap.put("result", result);
        uploadEvent("A563|10055", hashMap);
        VLog.d("CollectDataUtils", "ID = " + "A563|10055" + " ,result = " + result);
    }

    public static void reportTransferEnd(int deviceType, String transferId) {
        HashMap hashMap = new HashMap();
        hashMap.put("transfer_id", transferId);
        // trans_end is always "1", marking the end of the transfer given by transferId; the start
        // event 10018 uses the same transfer_id key.
        hashMap.put("trans_end", "1");
        hashMap.put("device_type", String.valueOf(deviceType));
        uploadEvent("A563|10019", hashMap);
        VLog.d("CollectDataUtils", "ID = A563|10019 ,transferId = " + transferId + " ,device_type = " + deviceType + " ,trans_end = 1");
    }

    public static void reportTransferInfo(int deviceType, String transferId, String info, int opType) {
        HashMap hashMap = new HashMap();
        hashMap.put("transfer_id", transferId);
        hashMap.put("device_type", String.valueOf(deviceType));
        hashMap.put("op_type", String.valueOf(opType));
        hashMap.put("info", info);
        uploadEvent("A563|10034", hashMap);
        VLog.d("CollectDataUtils", "ID = A563|10034 ,transferId = " + transferId + " ,device_type = " + deviceType + " ,op_type = " + opType + "info" + info);
    }

    public static void reportTransferError(int errorCode, int deviceType, String transferId) {
        HashMap hashMap = new HashMap();
        hashMap.put("transfer_process_error", String.valueOf(errorCode));
        hashMap.put("device_type", String.valueOf(deviceType));
        hashMap.put("transfer_id", transferId);
        uploadEvent("A563|10037", hashMap);
        VLog.d("CollectDataUtils", "ID = A563|10037 ,transfer_process_error = " + errorCode + " ,device_type = " + deviceType + " ,transfer_id = " + transferId);
    }

    public static void reportTransferSuccess(String transferId, int deviceType, int opType, int success, int successType) {
        HashMap hashMap = new HashMap();
        hashMap.put("transfer_id", transferId);
        hashMap.put("device_type", String.valueOf(deviceType));
        hashMap.put("op_type", String.valueOf(opType));
        // The two ints are joined with an underscore, so success 1 and successType 2 are sent as
        // "1_2".
        hashMap.put("is_success", success + "_" + successType);
        uploadEvent("A563|10033", hashMap);
        VLog.d("CollectDataUtils", "ID = A563|10033 ,transferId = " + transferId + " ,device_type = " + deviceType + " ,op_type = " + opType + "is_success" + success + "_" + successType);
    }

    /**
     * The caller supplies the event id, and the only field besides the uuid is click set to "1".
     */
    public static void reportClickEvent(String eventId) {
        HashMap hashMap = new HashMap();
        hashMap.put("click", "1");
        uploadEvent(eventId, hashMap);
    }

    public static void reportTransferStart(int deviceType, String transferId) {
        HashMap hashMap = new HashMap();
        hashMap.put("transfer_id", transferId);
        hashMap.put("trans_start", "1");
        hashMap.put("device_type", String.valueOf(deviceType));
        uploadEvent("A563|10018", hashMap);
        VLog.d("CollectDataUtils", "ID = A563|10018 ,transferId = " + transferId + " ,device_type = " + deviceType + " ,trans_start = 1");
    }

    /**
     * Same shape as reportClickEvent but with exposure set to "1" under a caller-given event id.
     */
    public static void reportExposure(String eventId) {
        HashMap hashMap = new HashMap();
        hashMap.put("exposure", "1");
        uploadEvent(eventId, hashMap);
    }

    /**
     * The caller's map is changed in place: uuid is added or overwritten, so the same map passed
     * twice goes out with two different uuids.
     */
    public static void uploadEvent(String eventId, HashMap hashMap) {
        hashMap.put("uuid", UUID.randomUUID().toString());
        try {
            // The event time is taken here at send time, not when the caller built the map.
            EventTransferProxy.reportSingleEvent("A563", eventId, System.currentTimeMillis(), 0L, hashMap);
        } catch (Throwable e) {
            // Catching Throwable means no reporting failure ever reaches the caller; it is only
            // logged.
            CipherLog.errorThrowable(e);
        }
    }
}
