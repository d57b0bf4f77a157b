package com.torviria.core.utils;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The system font size levels (1 = smallest) and capping a text at a level. The levels' font
 * scales come from the ROM property persist.vivo.font_size_level ("0.8;0.9;...").
 */
public class VFontSizeLimitUtils {
    private static final float[] DEFAULT_LEVELS = {0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
    private static float[] sLevels;
    private static final Map<TextView, Float> sCappedSizes = new WeakHashMap<>();

    public static float[] getSysLevel() {
        if (sLevels == null) {
            float[] levels = DEFAULT_LEVELS;
            String value = VSystemPropertiesUtils.get("persist.vivo.font_size_level", "");
            if (!value.isEmpty()) {
                try {
                    String[] parts = value.split(";");
                    levels = new float[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        levels[i] = Float.parseFloat(parts[i].trim());
                    }
                } catch (NumberFormatException e) {
                    levels = DEFAULT_LEVELS;
                }
            }
            sLevels = levels;
        }
        return sLevels;
    }

    /** The current font size level: the first whose scale the font scale does not exceed. */
    private static int getCurrentLevel(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        float[] levels = getSysLevel();
        for (int i = 0; i < levels.length; i++) {
            if (scale < levels[i] + 0.001f) {
                return i + 1;
            }
        }
        return levels.length;
    }

    /** Whether text shows at the level given or a larger one. */
    public static boolean isMaxDisplay(Context context, int level) {
        return context != null && getCurrentLevel(context) >= level;
    }

    /**
     * Above the level given, shrinks the view's sp text size to what it is at that level. A size
     * already set in other units (a capped one) stays.
     */
    public static void resetFontsizeIfneeded(Context context, TextView view, int maxLevel) {
        if (context == null || view == null || maxLevel < 1 || maxLevel > getSysLevel().length
                || getCurrentLevel(context) <= maxLevel) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && view.getTextSizeUnit() != TypedValue.COMPLEX_UNIT_SP) {
            return;
        }
        Float capped = sCappedSizes.get(view);
        if (capped != null && capped == view.getTextSize()) {
            return;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        float density = context.getResources().getDisplayMetrics().density;
        float sp = view.getTextSize() / (density * scale);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp * getSysLevel()[maxLevel - 1]);
        sCappedSizes.put(view, view.getTextSize());
    }
}
