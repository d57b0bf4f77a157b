/*
 * Collects static helpers that read and change the secure autofill and credential-service
 * settings, inspect installed packages (label, icon, version code, signature hash), convert
 * between bytes and hex, and probe device traits through reflection. Device checks cache their
 * answer in static fields, where null means not yet computed, so each Boolean probe runs once per
 * process. The ROM version uses 0 as its unset marker and is retried while it stays 0. Package
 * helpers go through App.appContext, so that context must exist before they are called. sha256Hex
 * feeds its digest into bytesToHex, so hashes come out as lowercase hex.
 */
package com.vivo.lorlefen.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.FtBuild;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.lorlefen.App;
import com.vivo.lorlefen.credential.utilities.PasskeyUtils;
import com.vivo.lorlefen.service.CipChainService;
import com.vivo.lorlefen.ui.main.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.joor.Reflect;
import org.joor.ReflectException;


import vivo.util.VLog;

public abstract class CommonUtil {

    public static String cachedLabel = "unknown";
    public static String cachedValue;
    /**
     * 0.0f means not read yet; getRomVersion retries the read on each call while it stays 0.
     */
    public static float romVersion;

    /**
     * null until isTabletDevice first runs, then holds its cached answer.
     */
    public static Boolean isTablet;

    /**
     * null until isFoldableDevice first runs, then holds its cached answer.
     */
    public static Boolean isFoldable;

    /**
     * null until isSpuLorleFenEnabled first runs, then holds its cached answer.
     */
    public static Boolean isSpuLorleFen;

    /** android.util.FtDeviceInfo, wrapped once found. */
    public static Reflect ftDeviceInfo;

    /**
     * Returns whether this app is the autofill service after the call.
     */
    public static boolean setAutofillService(HomeActivity context, boolean set) {
        // Enabling writes this app's CipChainService component, flattened as package/class, into
        // the secure autofill_service setting, and skips the write if the current value already
        // names this package.
        if (set) {
            if (isCipherAutofillService(context)) {
                CipherLog.debugWithTag("CommonUtil", "set auto fill service,already is auto fill service");
                return true;
            }

            try {
                ComponentName comp = new ComponentName(context.getApplicationContext(), CipChainService.class);
                android.provider.Settings.Secure.putString(context.getContentResolver(),
                        "autofill_service",
                        comp.flattenToString());
                return true;
            } catch (Exception e) {
                CipherLog.errorThrowable(e);
            }

        } else {
            // Disabling clears the setting only when it names this package, so another app's
            // autofill service is left in place.
            if (isCipherAutofillService(context)) {
                try {
                    android.provider.Settings.Secure.putString(context.getContentResolver(),
                            "autofill_service",
                            "");
                    // The setting was cleared, so the app is no longer the service.
                    return false;
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                    // The write failed, so the setting still names this app and true is reported.
                    return true;
                }
            } else {
                CipherLog.debugWithTag("CommonUtil", "set auto fill service,already is not auto fill service");
            }
        }
        // Reached when enabling failed or when disabling found another service or none.
        return false;
    }

    /**
     * 判断当前AutofillService 是否是运行了Cipher
     */
    public static boolean isCipherAutofillService(Context context) {
        // Compares only the package name of the flattened component, so any class in this package
        // counts as a match; an empty, unparseable or unreadable value gives false.
        try {
            String flattenComponent = Settings.Secure.getString(context.getContentResolver(),
                    "autofill_service");
            CipherLog.debugWithTag("CommonUtil", "flattenComponent=" + flattenComponent);

            if (!TextUtils.isEmpty(flattenComponent)) {
                ComponentName componentName = ComponentName.unflattenFromString(flattenComponent);

                if (componentName != null) {
                    CipherLog.debugWithTag("CommonUtil", "checkCompontentIsCipher:" + componentName.getPackageName());
                    if (context.getPackageName().equals(componentName.getPackageName())) {
                        return true;
                    }
                    return false;
                }

            }

        } catch (Exception e) {
            CipherLog.errorThrowable(e);
            return false;
        }
        return false;
    }

    /**
     * Returns the credential_service setting split into colon-separated flattened component names,
     * e.g. "a.b/.S1:c.d/.S2" gives two entries. An empty or missing setting, or a read failure,
     * gives an empty ArrayList; otherwise the list is the fixed-size Arrays.asList view, so
     * callers cannot add to it or remove from it.
     */
    public static List getCredentialServiceList(Context context) {
        List strComponentNames = new ArrayList<>();
        try {
            String flattenComponent = Settings
                    .Secure.getString(context.getContentResolver(),
                            "credential_service");
            CipherLog.debugWithTag("CommonUtil", "flattenComponent=" + flattenComponent);
            if (!TextUtils.isEmpty(flattenComponent)) {
                String[] componentNames = flattenComponent.split(":");
                // A value made only of separators, such as ":", splits to an empty array because
                // split drops trailing empty strings.
                if (componentNames.length <= 0) {
                    return strComponentNames;
                }
                strComponentNames = Arrays.asList(componentNames);
                if (!strComponentNames.isEmpty()) {
                    return strComponentNames;
                }
            }

        } catch (Exception e) {
            CipherLog.errorThrowable(e);
        }
        return strComponentNames;
    }

    /**
     * Compares only the package of the component in credential_service_primary with this app's
     * package; empty, unparseable or unreadable values give false.
     */
    public static boolean isPrimaryCredentialService(Context context) {
        try {
            String flattenComponent = Settings
                    .Secure.getString(context.getContentResolver(),
                            "credential_service_primary");
            CipherLog.debugWithTag("CommonUtil", "flattenComponent=" + flattenComponent);
            if (!TextUtils.isEmpty(flattenComponent)) {
                ComponentName current = ComponentName
                        .unflattenFromString(flattenComponent);
                if (current == null) {
                    return false;
                }
                CipherLog.debugWithTag("CommonUtil",
                        "current CredentialServicePrimary:"
                                + current.getPackageName());
                if (context.getPackageName().equals(current.getPackageName())) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            CipherLog.errorThrowable(e);
        }
        return false;
    }

    public static int dpToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Truncates toward zero: 10dp at density 2.75 gives 27.5, returned as 27.
        return (int) (dip * density);
    }

    public static String bytesToHex(byte[] bData) {
        StringBuilder strTemp = new StringBuilder("");
        // null or empty input returns null, not an empty string.
        if (bData == null || bData.length <= 0) {
            return null;
        }

        for (int i = 0; i < bData.length; i++) {
            // Masking maps the signed byte into 0..255, so -1 becomes 255 and prints as "ff"
            // instead of a sign-extended value.
            int value = bData[i] & 0x000000ff;
            String hex = Integer.toHexString(value);
            // Pads single digits: 0x0A gives "a", written as "0a", so every byte takes exactly two
            // lowercase characters.
            if (hex.length() < 2) {
                strTemp.append(0);
            }
            strTemp.append(hex);
        }
        return strTemp.toString();
    }

    public static boolean isLargeScreen() {
        // screenLayout long-screen bits (0x30) equal to "long" (0x20)
        int screenLong = App.appContext.getResources().getConfiguration().screenLayout & 0x30;
        return screenLong == 0x20;
    }

    /**
     * A package counts as installed only if the package manager knows it and the file at its
     * sourceDir exists; any exception, including NameNotFoundException, yields false.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            PackageManager packageManager = App.appContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {

                return new File(applicationInfo.sourceDir).exists();
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String getAppLabel(String pkgName) {
        PackageManager pm = App.appContext.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            return info.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Renders the app icon into a bitmap of at most 120x120 and returns it as PNG bytes; an
     * unknown package, a null drawable or a failed compression returns null.
     */
    public static byte[] getAppIcon(String pkgName) {
        PackageManager pm = App.appContext.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            Drawable drawable = info.loadIcon(pm);
            if (drawable == null) {
                return null;
            }
            int origWidth = drawable.getIntrinsicWidth();
            int origHeight = drawable.getIntrinsicHeight();
            int tempWidth = 120;
            // Each side is capped on its own: a 192x192 icon renders at 120x120 and a 96x96 icon
            // stays 96x96; setBounds scales the drawable into that size instead of cropping it.
            tempWidth = Math.min(tempWidth, origWidth);
            int tempHeight = 120;
            tempHeight = Math.min(tempHeight, origHeight);

            // Non-opaque icons need the alpha channel of ARGB_8888, while opaque ones use the
            // smaller RGB_565.
            Bitmap bitmap = Bitmap.createBitmap(tempWidth, tempHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, tempWidth, tempHeight);
            drawable.draw(canvas);
            try (ByteArrayOutputStream outStream = new ByteArrayOutputStream()) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                boolean isCompressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                if (isCompressed) {
                    outStream.flush();
                    return outStream.toByteArray();
                }
            } catch (Exception exception) {
                CipherLog.errorThrowable(exception);
            }

        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            CipherLog.error("CommonUtil", "getAppIcon >> NameNotFoundException,pkgName:" + pkgName);
        }
        return null;
    }

    /**
     * Returns the parsed component named in autofill_service, whatever its package, or null when
     * the value is empty, unparseable or unreadable.
     */
    public static ComponentName getAutofillComponent(ContextWrapper context) {
        try {
            String flattenComponent = Settings.Secure.getString(context.getContentResolver(),
                    "autofill_service");
            CipherLog.debugWithTag("CommonUtil", "flattenComponent=" + flattenComponent);

            if (!TextUtils.isEmpty(flattenComponent)) {
                ComponentName componentName = ComponentName.unflattenFromString(flattenComponent);

                if (componentName != null) {
                    CipherLog.debugWithTag("CommonUtil", "current autofill:" + componentName.getPackageName());

                } else {
                    return null;
                }
                return componentName;

            }

        } catch (Exception e) {
            CipherLog.errorThrowable(e);
        }
        return null;
    }

    public static String getAppVersionCode(String pkgName) {
        PackageManager pm = App.appContext.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            // versionCode is the legacy int code; it comes back as a decimal string, or null for
            // an unknown package.
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static float getRomVersion() {
        // 0.0f also serves as the unset marker, so a failed FtBuild read, caught as Throwable,
        // leaves it at 0 and the next call tries again.
        if (romVersion == 0.0f) {
            try {
                romVersion = FtBuild.getRomVersion();
            } catch (Throwable e) {
                VLog.e("CommonUtil", "getRomVersion " + e.getMessage());
            }
        }
        return romVersion;
    }

    public static String getAppSignatureHash(String pkgName) {
        Signature sign = null;
        PackageManager pm = App.appContext.getPackageManager();
        try {
            // Only the first signature is hashed; its SHA-256 comes back as 64 lowercase hex
            // characters, or null when the package is unknown or lists no signatures.
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            sign = info.signatures == null ? null : info.signatures[0];
            if (sign != null) {
                return sha256Hex(sign.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            CipherLog.errorThrowable(e);
        }
        return null;
    }

    public static String getSystemProperty(String key) {
        String value = "";
        try {
            // SystemProperties is not part of the public SDK, so its static get(String) is found
            // by reflection; any failure is logged and the empty default is returned.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object result = get.invoke(null, key);
            if (result instanceof String) {
                value = (String) result;
            }
        } catch (Exception e) {
            CipherLog.errorThrowable(e);
        }
        return value;
    }

    public static String sha256Hex(String str) {
        String result = null;
        try {
            // Encoding as UTF-8 first keeps the hash independent of the platform's default
            // charset; the UnsupportedEncodingException branch leaves the result null.
            result = sha256Hex(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            CipherLog.errorThrowable(e);
        }
        return result;
    }

    public static String sha256Hex(byte[] data) {
        // null or empty data returns null, while a missing SHA-256 provider returns an empty
        // string.
        if (data != null && data.length != 0) {
            String resultString = "";
            try {
                MessageDigest sha = MessageDigest.getInstance("SHA-256");
                sha.update(data);
                byte[] keyBytes = sha.digest();
                return bytesToHex(keyBytes);
            } catch (NoSuchAlgorithmException e) {
                CipherLog.errorThrowable(e);
            }
            return resultString;
        } else {
            return null;
        }
    }

    /**
     * Upper-cases the input so both cases decode through the same digit table, then reads two
     * characters per byte: "0a1F" gives {0x0A, 0x1F}. null or empty input returns null.
     */
    public static byte[] hexToBytes(String hexStr) {
        byte[] result = null;
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        hexStr = hexStr.toUpperCase(Locale.getDefault());
        int length = hexStr.length() / 2;
        char[] charArray = hexStr.toCharArray();
        result = new byte[length];
        for (int i = 0; i < length; i++) {
            int index = i * 2;
            int first = "0123456789ABCDEF".indexOf(charArray[index]);
            int second = "0123456789ABCDEF".indexOf(charArray[index + 1]);
            // The first digit is the high nibble: 'A' (10) and '5' give (10 << 4) | 5 = 0xA5,
            // stored as the signed byte -91.
            int merge = (first << 4) | second;
            result[i] = (byte) merge;
        }
        return result;
    }

    public static boolean isFoldableDevice() {
        // A reflection failure leaves deviceType null, which caches false for the rest of the
        // process.
        if (isFoldable == null) {
            String deviceType = null;
            try {
                Class<?> FtDeviceInfoClass = Class.forName("android.util.FtDeviceInfo");
                Method getDeviceType = FtDeviceInfoClass.getDeclaredMethod("getDeviceType");
                getDeviceType.setAccessible(true);
                // getDeviceType is called on a new FtDeviceInfo object made with its no-arg
                // constructor.
                deviceType = (String) getDeviceType.invoke(FtDeviceInfoClass.newInstance());
            } catch (Exception e) {
                VLog.e("CommonUtil", "", e);
            }
            isFoldable = TextUtils.equals(deviceType, "foldable");
        }
        return isFoldable;
    }

    /**
     * Falls back to "phone" when FtDeviceInfo cannot be reached, so the cached result is false.
     * The wrapper is kept in ftDeviceInfo.
     */
    public static boolean isTabletDevice() {
        if (isTablet == null) {
            // The jOOR wrapper is built once and kept even if a later getDeviceType call fails.
            if (ftDeviceInfo == null) {
                Class<?> ftDeviceInfoClass = null;
                try {
                    ftDeviceInfoClass = Class.forName("android.util.FtDeviceInfo");
                } catch (Exception e) {
                    // class not present on this device
                }
                if (ftDeviceInfoClass != null) {
                    try {
                        ftDeviceInfo = Reflect.onClass(ftDeviceInfoClass);
                    } catch (ReflectException e) {
                    }
                }
            }
            String deviceType = "phone";
            if (ftDeviceInfo != null) {
                try {
                    // The call is made through the class wrapper, not an instance; a
                    // ReflectException keeps the "phone" default.
                    deviceType = ftDeviceInfo.call("getDeviceType").get();
                } catch (ReflectException e) {
                }
            }
            isTablet = TextUtils.equals(deviceType, "tablet");
        }
        return isTablet;
    }

    public static boolean isSpuLorleFenEnabled() {
        if (isSpuLorleFen == null) {
            // Only the exact string "true" enables it; an empty value or a failed property read
            // caches false.
            isSpuLorleFen = "true".equals(getSystemProperty("ro.sys.vivo.spucipherchain"));
        }
        return isSpuLorleFen;
    }

    public static boolean isPasskeySupported() {
        // Needs API 35 (VANILLA_ICE_CREAM) or later and the PasskeyUtils check; both are evaluated
        // and logged before they are combined.
        boolean isSystemSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
        CipherLog.debugWithTag("CommonUtil", "isSupportCredentail:" + isSystemSupport);
        boolean isSupportPasskey = PasskeyUtils.isPasskeySupported();
        CipherLog.debugWithTag("CommonUtil", "isSystemSupport:" + isSystemSupport + " ,isSupportPasskey = " + isSupportPasskey);
        return isSystemSupport && isSupportPasskey;
    }
}
