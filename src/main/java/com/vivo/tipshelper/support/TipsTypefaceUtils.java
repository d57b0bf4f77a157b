/*
 * Chooses a Typeface for a TextView from the ROM version and the active system font. On ROM 14 or
 * later, found by reflection on android.os.FtBuild, it uses the hidden
 * Typeface.getVivoTypeface(int), cached by font type and weight. On older ROMs with the BBK font
 * linked in, it builds a variable-weight font from a system font file, scaled by the user
 * font-size property. Both caches are plain static HashMaps shared by all callers without
 * synchronization.
 */
package com.vivo.tipshelper.support;

import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.widget.TextView;

import app.text.StringUtils;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class TipsTypefaceUtils {
    private static final String VIVO_DEFAULT_FONT = "default";
    private static final String TYPEFACE_DYNDEFAULT_SYSTEM_PATH = "system/fonts/DroidSansFallbackMonster.ttf";
    private static final String TYPEFACE_DYNHYLILIANGHEI_SYSTEM_PATH = "system/fonts/HYLiLiangHeiJ.ttf";
    /**
     * Read once when the class loads, with 550 used when the property is absent; it is the divisor
     * for the font-size scale.
     */
    public static final int DEFAULT_FONTSIZE_VALUE = ReflectUtil.getSystemProperties("persist.vivo.defaultsize", 550);

    public static final HashMap<String, Typeface> mTypefaces = new HashMap<>();
    public static final HashMap<String, Typeface> mVivoTypefaces = new HashMap<>();

    public static Typeface getTipsTypeface(TextView textView, int pType) {
        Typeface typeface = Typeface.DEFAULT;
        boolean romAbove14;
        // Any failure, such as a missing class or method or a non-float result, makes the ROM
        // count as below 14.
        try {
            Class<?> ftBuildCls = Class.forName("android.os.FtBuild");
            Method method = ftBuildCls.getDeclaredMethod("getRomVersion");
            method.setAccessible(true);
            float version = (float) method.invoke(null);
            romAbove14 = version >= 14.0;
        } catch (Exception e) {
            romAbove14 = false;
        }
        // On ROM 14 or later, Typeface.DEFAULT is returned unless the BBK font is linked or the
        // global setting equals 1.
        if (romAbove14) {
            if (isVivoFontInUse()) {
                typeface = getVivoTypeface(pType, VIVO_DEFAULT_FONT);
            } else if (Settings.Global.getInt(textView.getContext().getContentResolver(), "cur_old_def_font_type", 0) == 1) {
                typeface = getVivoTypeface(pType, "vivoqihei");
            }
            return typeface;
        }
        if (isVivoFontInUse()) {
            // The scale is the current size property over the default. For example, 660 over 550
            // gives 1.2, and pType 50 then gives (int) 60 and the variation "'wght' 600"; the
            // result truncates.
            float scale = ReflectUtil.getSystemProperties("persist.system.vivo.fontsize", DEFAULT_FONTSIZE_VALUE) * 1.0f / DEFAULT_FONTSIZE_VALUE;
            int variable = (int) (pType * scale);
            StringBuilder variation = new StringBuilder();
            // A weight of 0 yields an empty variation, which getVariableTypeface maps to a
            // different font file.
            if(variable == 0) {
                variation.append("");
            } else {
                variation.append("'wght' ").append(variable * 10);
            }
            typeface = getVariableTypeface(variation.toString());
        }
        return typeface;
    }

    /**
     * An empty variation loads the HYLiLiangHeiJ file without settings; any other string is
     * applied to the DroidSansFallbackMonster file.
     */
    public static Typeface getVariableTypeface(String variation) {
        if (variation.isEmpty()) {
            return createTypeface(TYPEFACE_DYNHYLILIANGHEI_SYSTEM_PATH, "");
        }
        return createTypeface(TYPEFACE_DYNDEFAULT_SYSTEM_PATH, variation);
    }

    /**
     * Overseas builds return false early. Otherwise it is true only when the VivoFont.ttf symlink
     * resolves to a path containing "DroidSansFallbackBBK"; a failed readlink leaves the path
     * empty and returns false.
     */
    public static boolean isVivoFontInUse() {
        boolean isOverseas = "yes".equals(ReflectUtil.getSystemProperties("ro.vivo.product.overseas", "no"));
        if (isOverseas) {
            return false;
        }
        String fontPath = "";
        try {
            String path = "/data/fonts/VivoFont.ttf";
            // Above API level R (30), the link is read from /data/vfonts instead of /data/fonts.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                path = "/data/vfonts/VivoFont.ttf";
            }
            fontPath = Os.readlink(path);
            SLog.d("Util-TipsTypeFaceUtils","Font Path: " + fontPath);
        } catch (Exception e) {
            SLog.e("Util-TipsTypeFaceUtils","e = " + e);
        }
        return fontPath.contains("DroidSansFallbackBBK");
    }

    /**
     * fontType only forms the cache key, for example "vivoqihei" + 5 gives "vivoqihei5"; the
     * reflected call receives just the int. Failures or non-Typeface results are not cached and
     * return Typeface.DEFAULT, so the next call tries again.
     */
    public static Typeface getVivoTypeface(int typeface, String fontType) {
        String key = fontType + typeface;
        if (mVivoTypefaces.containsKey(key)) {
            SLog.d("Util-TipsTypeFaceUtils","mVivoTypefaces containsKey key:" + key + ", mVivoTypefaces size:" + mVivoTypefaces.size());
            return mVivoTypefaces.get(key);
        }
        Typeface value = Typeface.DEFAULT;
        try {
            Class<?> cls = Class.forName("android.graphics.Typeface");
            Method method = cls.getDeclaredMethod("getVivoTypeface", Integer.TYPE);
            if (method != null) {
                method.setAccessible(true);
                Object obj = method.invoke(cls, typeface);
                if (obj instanceof Typeface) {
                    value = (Typeface) obj;
                    mVivoTypefaces.put(key, value);
                    return value;
                }
            }
        } catch (Exception e) {
            SLog.e("Util-TipsTypeFaceUtils","getVivoTypeface error :" + e.getMessage());
        }
        return value;
    }

    /**
     * Caches by path plus variation text. If building throws, nothing is cached and null is
     * returned, unlike the DEFAULT fallback elsewhere.
     */
    public static Typeface createTypeface(String filePath, String variation) {
        String key = StringUtils.concat(filePath, variation);
        if(mTypefaces.containsKey(key)) return mTypefaces.get(key);
        Typeface face = null;
        Typeface.Builder builder;
        try {
            if(!variation.isEmpty()) {
                builder = new Typeface.Builder(filePath).setFontVariationSettings(variation);

            } else {
                builder = new Typeface.Builder(filePath);
            }
            face = builder.build();
            mTypefaces.put(key, face);
        } catch (Exception exception) {
            SLog.d("Util-TipsTypeFaceUtils", "getTypeface exception: " + exception.getMessage());
        }
        return face;
    }
}
