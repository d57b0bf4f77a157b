/*
 * Static helpers: reading the system font-size table and mapping the current font scale to a
 * level, calling hidden framework methods by reflection, small view and drawable utilities, and
 * rating password strength. The font table and the two reflected Method objects are cached in
 * static fields after the first successful use. Password rating first counts character categories.
 * It then rejects a password whose salted digest appears in a bundled dictionary asset.
 */
package experience.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.hardware.input.InputManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.lorlefen.ui.arch.BaseActivity;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.tipshelper.ui.TipsJumperActivity;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;
import hover.debug.HoverDebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public abstract class FontSizeUtils {

    private static final String TAG = "FontSizeUtils";

    /**
     * Filled by getFontScales and reused afterwards; levels are 1-based indexes into it.
     */
    public static float[] sFontScales = null;

    public static boolean sInitialized = false;

    public static Method sPointerIconTypeMethod;

    public static Method sInterceptPointerIconMethod;

    public static float[] getFontScales() {
        if (sFontScales != null) {
            return sFontScales;
        }

        try {
            // The property holds scales separated by ';'. When it is missing, or any entry is
            // rejected by parseFloat, the seven built-in scales are used.
            String levelStr = ReflectUtil.getSystemProperties("persist.vivo.font_size_level");
            SLog.d(TAG, "getSysLevel: " + levelStr);

            if (levelStr == null) {
                return sFontScales = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
            }

            String[] levels = levelStr.split(";");
            // The array is stored before parsing; if an entry fails, the catch replaces it with
            // the defaults.
            sFontScales = new float[levels.length];
            for (int i = 0; i < levels.length; i++) {
                sFontScales[i] = Float.parseFloat(levels[i]);
            }
            return sFontScales;
        } catch (Exception e) {
            SLog.e(TAG, "getSysLevel error=" + e.getMessage());
        }
        return sFontScales = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
    }

    public static float getFontScale(int level) {
        // Level is 1-based: with the defaults, level 3 returns 1.0f. A level of 0, or one past the
        // table length, throws ArrayIndexOutOfBoundsException.
        return getFontScales()[level - 1];
    }

    public static int getFontLevel(TipsJumperActivity context) {
        Configuration cg = context.getResources().getConfiguration();
        float curScale = cg.fontScale;
        // A scale above every entry plus the margin, such as 2.0 with the defaults, matches
        // nothing and keeps level 3.
        int curFontLevel = 3;
        float[] levels = getFontScales();
        for (int i = 0; i < levels.length; i++) {
            // The 0.001 margin absorbs float rounding. With the defaults and fontScale 1.12,
            // levels 1 to 3 give 0.801, 0.901 and 1.001, none above it; level 4 gives 1.121, so 4
            // is returned.
            float levelScale = levels[i] + 0.001f;
            if (curScale < levelScale) {
                curFontLevel = i + 1;
                break;
            }
        }
        SLog.d(TAG, "curFontLevel = " + curFontLevel);
        return curFontLevel;
    }

    public static void invokeViewMethod(final String className, final String methodName, final Class<?> paramType,
                                        View view, final Object arg) {
        try {
            final Class<?> clazz = Class.forName(className);
            // getDeclaredMethod finds only methods declared by className itself, not inherited
            // ones. Any lookup or invocation failure is logged and ignored.
            final Method method = clazz.getDeclaredMethod(methodName, paramType);
            method.setAccessible(true);
            method.invoke(view, arg);
        } catch (Exception e) {
            HoverDebugLog.logError(String.valueOf(e));
        }
    }

    public static Object invokeNoArgMethod(final String className, final String methodName, ViewGroup view) {
        try {
            final Class<?> clazz = Class.forName(className);
            final Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            // Returns the method's result: null for a void method, and also null when any step
            // fails.
            return method.invoke(view);
        } catch (Exception e) {
            HoverDebugLog.logError(String.valueOf(e));
        }
        return null;
    }

    public static GradientDrawable createSolidDrawable(int strokeWidth, int strokeColor) {
        // Builds a square-cornered rectangle filled with strokeColor.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(0);
        drawable.setColor(strokeColor);
        return drawable;
    }

    public static int getStatusBarHeight(BaseActivity activity) {
        // If the framework has no such dimen, getIdentifier returns 0 and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        final int resourceId =
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    private static final String ACTIVITY_DECOR_VIEW_CLASS_NAME = "android.view.ViewGroup";

    private static final String INTERCEPT_POINTER_ICON_METHOD_NAME = "interceptPointerIcon";

    public static void setInterceptPointerIcon(ViewGroup viewGroup, boolean isSecurity) {
        try {
            // The Method is looked up once and cached. If the class or method is not found, the
            // field stays null and the next call tries again. Any Throwable is logged instead of
            // propagated.
            if (sInterceptPointerIconMethod == null) {
                Class<?> clazz = Class.forName(ACTIVITY_DECOR_VIEW_CLASS_NAME);
                sInterceptPointerIconMethod =
                        clazz.getDeclaredMethod(INTERCEPT_POINTER_ICON_METHOD_NAME, boolean.class);
                sInterceptPointerIconMethod.setAccessible(true);
            }
            sInterceptPointerIconMethod.invoke(viewGroup, isSecurity);
        } catch (Throwable throwable) {
            HoverDebugLog.logError(String.valueOf(throwable));
        }
    }

    private static final String INPUT_MANAGER_CLASS_NAME = "android.hardware.input.InputManager";

    private static final String SET_POINTER_ICON_TYPE_METHOD_NAME = "setPointerIconType";    

    public static void setPointerIconType(InputManager inputManager, int typeId) {
        try {
            // Same cache-and-retry pattern as setInterceptPointerIcon, here with an int argument
            // on InputManager.
            if (sPointerIconTypeMethod == null) {
                Class<?> clazz = Class.forName(INPUT_MANAGER_CLASS_NAME);
                sPointerIconTypeMethod = clazz.getDeclaredMethod(SET_POINTER_ICON_TYPE_METHOD_NAME, int.class);
                sPointerIconTypeMethod.setAccessible(true);
            }
            sPointerIconTypeMethod.invoke(inputManager, typeId);
        } catch (Throwable throwable) {
            HoverDebugLog.logError(String.valueOf(throwable));
        }
    }

    /**
     * @param password 密码
     * @return 密码强度  0 非强密码  2 强密码
     */
    public static int checkPasswordStrength(Context context,String password) {
        if (TextUtils.isEmpty(password)) {
            return 0;
        }

        // A length under 8 is rated weak whatever the content: "Ab1!xyz" returns 0.
        if (TextUtils.isEmpty(password) || password.length() < 8) {
            return 0;
        }

        // 是否同时包含以下符号中的2种/3种/4种：
        // 1、大写字母（A-Z）
        // 2、小写字母（a-z）
        // 3、数字（0-9）
        // 4、特殊符号（例如键盘敲出的非数字和字母的字符，例如!@#$%^等）
        boolean hasSymbol = false;
        boolean hasNumber = false;
        boolean hasUpperCaseChar = false;
        boolean hasLowerCaseChar = false;
        int complexTypeCount = 0;

        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Each character can add at most one new category, tested in this order. Letters that
            // are neither upper nor lower case, such as many ideographs, count toward none.
            if (!hasSymbol && !Character.isLetterOrDigit(c)) {
                complexTypeCount++;
                hasSymbol = true;
            } else if (!hasNumber && Character.isDigit(c)) {
                complexTypeCount++;
                hasNumber = true;
            } else if (!hasUpperCaseChar && Character.isUpperCase(c)) {
                complexTypeCount++;
                hasUpperCaseChar = true;
            } else if (!hasLowerCaseChar && Character.isLowerCase(c)) {
                complexTypeCount++;
                hasLowerCaseChar = true;
            }
        }

        // "abcdefgh" reaches only 1 category and returns 0, while "abcdefg1" reaches 2 and goes on
        // to the dictionary check.
        if (complexTypeCount < 2) {
            return 0;
        }

        // Lowercasing before hashing makes the dictionary check ignore case: "Password1" and
        // "password1" hash alike. Lowercasing uses locale-neutral rules, independent of the
        // device's default locale.
        String computeMD5 = CommonUtil.sha256Hex(password.toLowerCase(Locale.ROOT)+"__VIVO__");

        InputStream inputStream = null;
        try {
            // Dictionary lines are compared with the hex digest of the lowercased password plus
            // its fixed suffix. They must be stored in that form, since comparison is exact and a
            // line differing in case or spacing never matches.
            inputStream = context.getAssets().open("pwddict.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = br.readLine()) != null) {
                if (computeMD5.equals(line)) {
                    return 0;
                }
            }
        } catch (IOException e) {
            // If the asset cannot be opened or read, the password is rated 2, as though it were
            // absent from the dictionary.
            CipherLog.errorThrowable(e);
            return 2;
        } finally {
            // The finally block also runs on the early return after a match; a close error is only
            // logged.
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                CipherLog.errorThrowable(e);
            }
        }

        // Reached when no line matched: length 8 or more, at least two categories, and not in the
        // dictionary.
        return 2;
    }
}
