package kotlin.reflect;

import android.view.View;

import com.torviria.core.utils.VSystemPropertiesUtils;

import java.lang.reflect.Method;

/**
 * The app's system-property helper (R8 placed it under this name): reads android.os.SystemProperties,
 * which apps reach only by reflection.
 */
public final class SystemPropertyReader {
    /** SystemProperties.getBoolean(String, boolean), loaded by {@link #loadGetBoolean()}; null if absent. */
    public static Method getBooleanMethod;

    public static synchronized void loadGetBoolean() {
        if (getBooleanMethod != null) {
            return;
        }
        try {
            getBooleanMethod = Class.forName("android.os.SystemProperties").getMethod("getBoolean", String.class, boolean.class);
        } catch (Throwable e) {
            getBooleanMethod = null;
        }
    }

    public static String get(String key, String def) {
        return VSystemPropertiesUtils.get(key, def);
    }

    public static int getInt(String key, int def) {
        try {
            return Integer.parseInt(VSystemPropertiesUtils.get(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void setVisibility(int visibility, View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Whether the context's configuration is in night mode. */
    public static boolean isNightMode(android.content.Context context) {
        return (context.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Decrypts an account-provider value with a key the caller builds at run time. The key pieces
     * are not in this project, so this decryptor is not written: it refuses every value.
     */
    public static String decryptAccountValue(String key, String data) {
        throw new IllegalArgumentException("account-info decryption is not available");
    }
}
