/*
 * Parses a server response into DataEntry beans and builds a version summary of watched packages.
 * It keeps package-name lists in thread-safe copy-on-write lists. getAppVersionInfo reads
 * watchedPackages, so that list must be filled before calling it, or the result is an empty
 * string.
 */
package com.vivo.tipshelper.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.tipshelper.data.bean.DataEntry;
import com.vivo.tipshelper.util.common.SLog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppInfoUtils {
    /**
     * Package names whose installed versions getAppVersionInfo reports, in list order; it can be
     * changed concurrently while being iterated.
     */
    public static final CopyOnWriteArrayList<String> watchedPackages = new CopyOnWriteArrayList<>();
    public static final CopyOnWriteArrayList<String> packageCache = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<String> packageNameCache = new CopyOnWriteArrayList<>();

    /**
     * Returns null for empty input, for any "stat" other than "200", or when parsing throws
     * JSONException. Missing per-item fields fall back to 0 or "" through the opt getters.
     */
    public static ArrayList<DataEntry> parseDataEntries(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String stat = jsonObject.optString("stat");
            if (TextUtils.equals("200", stat)) {
                // getJSONArray throws when "data" is absent or not an array, so that case also
                // ends in the catch and null.
                JSONArray array = jsonObject.getJSONArray("data");
                ArrayList<DataEntry> dataEntries = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    DataEntry entry = new DataEntry();
                    entry.setId(object.optInt("id"));
                    entry.setAppName(object.optString("appName"));
                    entry.setAppPackage(object.optString("appPackage"));
                    entry.setIndependentApp(object.optInt("independentApp"));
                    entry.setSpecialTag(object.optInt("specialTag"));
                    dataEntries.add(entry);
                }
                return dataEntries;
            }
        } catch (JSONException e) {
            SLog.e("AppInfoUtils", e);
        }

        return null;
    }

    /**
     * Entries as packageName,versionCode,versionName, separated by ';'.
     */
    public static String getAppVersionInfo(Context context) {
        StringBuilder appInfo = new StringBuilder();
        PackageManager pm = context.getPackageManager();
        for (String packageName : watchedPackages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
                // The builder's length decides whether a ';' separator is needed, so only entries
                // after the first get one.
                if (TextUtils.isEmpty(appInfo)) {
                    appInfo.append(packageInfo.packageName).append(",").append(packageInfo.versionCode).append(",");
                } else {
                    appInfo.append(";").append(packageInfo.packageName).append(",").append(packageInfo.versionCode).append(",");
                }
                appInfo.append(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                SLog.e("AppInfoUtils", "e = " + e.getMessage());
            }
        }
        SLog.v("AppInfoUtils", "appinfo = " + appInfo.toString());
        return appInfo.toString();
    }

}
