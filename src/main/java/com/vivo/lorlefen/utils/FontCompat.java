/*
 * Picks the Typeface the app draws text with, based on the ROM version, whether the system font
 * link points at the DroidSansFallbackBBK font, and a global font-type setting. On older ROMs it
 * builds typefaces straight from system font files, with a weight scaled by the system font-size
 * property. On ROM 14 and later it asks a Typeface method reached through reflection. Both paths
 * memoize results in ConcurrentHashMaps keyed by their inputs. Only successful loads are cached,
 * so failures are retried on later calls.
 */
package com.vivo.lorlefen.utils;

import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;

import com.vivo.lorlefen.App;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import vivo.util.VLog;

public final class FontCompat {
    public static volatile FontCompat instance;
    /**
     * Read once at class load; only the exact value "yes" counts, and when it does, the
     * fallback-font check always answers false.
     */
    public static final boolean isOverseas = "yes".equals(kotlin.reflect.SystemPropertyReader.get("ro.vivo.product.overseas", "no"));
    public static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap();
    /**
     * The reference font-size value, 550 when the property is unset; getFontTypeface scales
     * weights by the current size over this value.
     */
    public static final int defaultFontSize = kotlin.reflect.SystemPropertyReader.getInt("persist.vivo.defaultsize", 550);
    /**
     * Chosen once at class load: above R (API 30) the font link lives in the vfonts directory.
     */
    public static final String fontPath = (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    public static final ConcurrentHashMap<String, Typeface> vivoTypefaceCache = new ConcurrentHashMap();

    public static Typeface getFontTypeface(int size) {
        // ROM 14 and later ask the platform for its typeface, passing size through as the style
        // argument.
        if (CommonUtil.getRomVersion() >= 14.0f) {
            if (isBbkFallbackFont()) {
                return getVivoTypeface(size, "default");
            } else {
                // The global cur_old_def_font_type setting, 0 when absent, selects the named
                // typeface only when it equals 1.
                if (Settings.Global.getInt(App.appContext.getContentResolver(), "cur_old_def_font_type", 0) == 1) {
                    return getVivoTypeface(size, "vivoqihei");
                }
                return Typeface.DEFAULT;
            }
        } else {
            if (isBbkFallbackFont()) {
                // Scales the request by the current font-size property over the default and
                // truncates: size 60 at 550 (default 550) gives 60, so "'wght' 600"; at 275 it
                // gives 30, so "'wght' 300".
                int fontSize = (int) (size * (kotlin.reflect.SystemPropertyReader.getInt("persist.system.vivo.fontsize", defaultFontSize) * 1.0f / defaultFontSize));
                // An empty string selects the fallback font without a weight variation.
                return fontSize == 0 ? getFallbackTypeface("") : getFallbackTypeface("'wght' " + fontSize * 10);
            } else {
                return Typeface.DEFAULT;
            }
        }
    }

    public static Typeface getFallbackTypeface(String variationSettings) {
        // An empty string selects a fixed font file; any other value selects the variable fallback
        // font and applies the settings to it.
        if (variationSettings.isEmpty()) {
            return loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            return loadTypeface("system/fonts/DroidSansFallbackMonster.ttf", variationSettings);
        }
    }

    public static boolean isBbkFallbackFont() {
        if (!isOverseas) {
            String path = "";
            try {
                // Resolves the symlink at fontPath; a failure leaves path empty, so the answer is
                // false. This runs on every call, with nothing cached.
                path = Os.readlink(fontPath);
                VLog.d("FontCompat", "Font Path: " + path);
            } catch (Exception e) {
                VLog.e("FontCompat", " readlink : error " + e.getMessage());
            }
            return path.contains("DroidSansFallbackBBK");
        }
        return false;
    }

    /**
     * Double-checked locking: the volatile field makes the finished instance visible to threads
     * that skip the lock.
     */
    public static FontCompat getInstance() {
        if (instance == null) {
            synchronized (FontCompat.class) {
                if (instance == null) {
                    instance = new FontCompat();
                }
            }
        }
        return instance;
    }

    public static Typeface getVivoTypeface(int style, String nonVStyleTypefaceName) {
        // The key joins name and style, e.g. "default" with 60 gives "default60", while the
        // reflective call itself receives only the style.
        String key = nonVStyleTypefaceName + style;
        if (vivoTypefaceCache.containsKey(key)) {
            return vivoTypefaceCache.get(key);
        }
        try {
            Class<?> clazz = Class.forName("android.graphics.Typeface");
            // The method is looked up on Typeface and invoked with the Class as receiver, which
            // Java ignores for a static method.
            Method method = clazz.getDeclaredMethod("getVivoTypeface", int.class);
            method.setAccessible(true);
            Object obj = method.invoke(clazz, new Object[]{style});
            if (obj instanceof Typeface) {
                Typeface result = (Typeface) obj;
                vivoTypefaceCache.put(key, result);
                return result;
            }
        } catch (Exception e) {
            // A failure or a non-Typeface result returns Typeface.DEFAULT without caching it, so
            // the lookup runs again next time.
            VLog.e("FontCompat", "getVivoTypeface error :" + e.getMessage());
        }
        return Typeface.DEFAULT;
    }

    public static Typeface loadTypeface(String path, String variationSettings) {
        // The key is path plus settings, so the same file at different weights is cached
        // separately.
        String key = path + variationSettings;
        ConcurrentHashMap<String, Typeface> cache = typefaceCache;
        if (cache.containsKey(key)) {
            return cache.get(key);
        } else {
            try {
                Typeface variationFont = !variationSettings.isEmpty()
                        ? new Typeface.Builder(path).setFontVariationSettings(variationSettings).build()
                        : new Typeface.Builder(path).build();
                cache.put(key, variationFont);
                return variationFont;
            } catch (Exception e) {
                // Build failures return null and cache nothing, so getFontTypeface can hand null
                // to its caller.
                VLog.d("FontCompat", "getTypeface exception: " + e.getMessage());
            }
            return null;
        }
    }
}
