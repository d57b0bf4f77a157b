/*
 * Static helpers for dialog code: a recursive search for text-editing views, display and window
 * queries, a cached global-theme check, corner-radius selection by ROM version and system fillet
 * settings, and reflective toggles for edge and spring effects. The display and window queries
 * read hidden platform fields and methods by reflection and turn failures into false.
 * isSplitLayout keeps its reflected handles in the static fields and reuses them once found.
 * getCornerRadius calls getCornerRadiusLevel only on ROM 14.x when the system fillet is followed.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.VCustomScrollView;
import com.vivo.lorlefen.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class DialogUtils {

    static {
        VResUtils.dp2Px(150);
    }

    /**
     * Filled lazily by isSplitLayout. sEmbeddingMethod holds Activity.canBeBreak below API 33 and
     * the window configuration's isEmbedding from API 33 on; the SDK level is fixed on a device,
     * so only one of them is ever stored.
     */
    public static Method sEmbeddingMethod = null;
    public static Method sWindowingModeMethod = null;
    public static Method sSplitScreenMethod = null;
    public static Field sWindowConfigField = null;

    /**
     * Cache pair for isGlobalThemeApplied: the first flag says the second already holds the
     * answer.
     */
    public static boolean sGlobalThemeChecked = false;
    public static boolean sGlobalThemeApplied = false;
    /**
     * Returned as is by getSplitLayoutState; isSplitLayout does not store its answer here.
     */
    public static boolean sSplitLayout = false;
    public static boolean sReflectFailed = false;
    public static boolean sReflectInitDone = false;

    /**
     * Depth-first search that returns true at the first view reporting onCheckIsTextEditor,
     * visiting children from last index to first; e.g. a group holding a TextView then an EditText
     * checks the EditText first and stops there.
     */
    public static boolean containsTextEditor(View view) {
        if (view == null) {
            return false;
        }

        if (view.onCheckIsTextEditor()) {
            return true;
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            while (count > 0) {
                View child = vg.getChildAt(--count);
                if (containsTextEditor(child)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads the hidden DisplayInfo.uniqueId of display 0 by reflection. Non-fold devices and any
     * reflection failure give false. Otherwise the result is true only when the id is
     * "local:secondary".
     */
    public static boolean isFoldSecondaryDisplay(Context context) {
        try {
            if (!VDeviceUtils.isFold()) {
                return false;
            }

            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            // Display id 0 is Display.DEFAULT_DISPLAY; a null display throws below and so gives
            // false.
            Display display = displayManager.getDisplay(0);

            // getDeclaredField looks only at the runtime class itself, not its superclasses, so a
            // class without the field throws and yields false.
            Field field = display.getClass().getDeclaredField("mDisplayInfo");
            field.setAccessible(true);
            Object displayInfo = field.get(display);

            Class<?> clazz = Class.forName("android.view.DisplayInfo");
            Field uniqueIdField = clazz.getDeclaredField("uniqueId");
            uniqueIdField.setAccessible(true);
            String uniqueId = (String) uniqueIdField.get(displayInfo);

            // Calling equals on the literal means a null uniqueId gives false instead of throwing.
            return "local:secondary".equals(uniqueId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断目标窗口是否是自由窗口
     */
    public static boolean isWindowInFreeForm(Context context) {
        try {
            // No handle is cached here, so every call repeats the lookup; getField finds only
            // public fields.
            Field field = Configuration.class.getField("windowConfiguration");
            field.setAccessible(true);
            Object windowConfig = field.get(context.getResources().getConfiguration());
            int windowingMode = (int) windowConfig.getClass().getMethod("getWindowingMode").invoke(windowConfig);
            VLogUtils.i("VDialogUtils", "isWindowInFreeFormByTaskInfo, windowingMode: " + windowingMode);
            // The mode counted as free form depends on the SDK level: up to API 34 it is 5, above
            // that 106.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return windowingMode == 5;
            } else {
                return windowingMode == 106;
            }
        } catch (Exception e) {
            VLogUtils.e("VDialogUtils", "Reflect failed, " + e);
        }

        return false;
    }

    /**
     * 应用级：判断当前应用程序是否以全局主题启用
     */
    public static boolean isGlobalThemeApplied(Context context) {
        // Only the first call consults VGlobalThemeUtils; later calls return that answer even for
        // a different context.
        if (!sGlobalThemeChecked) {
            sGlobalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);
        }
        sGlobalThemeChecked = true;
        return sGlobalThemeApplied;
    }

    public static boolean getSplitLayoutState() {
        return sSplitLayout;
    }

    /**
     * 判断是否为折叠屏副屏
     */
    public static boolean isFlipSecondaryDisplay(Context context) {
        boolean isFlipSecondaryDisplay = false;

        // Requires API 30 and a flip device. It is true only when the context's own display has
        // id 1, as in ScrollbarUtils.isOnFlipSubScreen, and any exception gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                if (VDeviceUtils.isFlip()) {
                    // Context.getDisplay throws for a context not tied to a display, and the catch
                    // below turns that into false.
                    int currentDisplayId = context.getDisplay().getDisplayId();
                    isFlipSecondaryDisplay = (currentDisplayId == 1);
                }
            } catch (Exception e) {

            }
        }

        return isFlipSecondaryDisplay;
    }

    /**
     * 判断当前窗口是否为分屏布局
     */
    public static boolean isSplitLayout(Context context) {
        // Free-form windows on fold devices never count as split.
        if (VDeviceUtils.isFold() && isWindowInFreeForm(context)) {
            return false;
        }

        Object windowConfigObject;
        boolean fallbackResult;
        try {
            // Below API 33 canBeBreak is invoked on the context itself, so a context that is not
            // an Activity makes invoke throw and the outer catch returns false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // 低于 Android 13 时由 Activity 的 canBeBreak 判断
                if (sEmbeddingMethod == null) {
                    sEmbeddingMethod = Class.forName("android.app.Activity").getDeclaredMethod("canBeBreak");
                    sEmbeddingMethod.setAccessible(true);
                }
                return (Boolean) sEmbeddingMethod.invoke(context);
            }
            Class<?> configurationClass = Class.forName("android.content.res.Configuration");
            if (sWindowConfigField == null) {
                sWindowConfigField = configurationClass.getField("windowConfiguration");
            }
            windowConfigObject = sWindowConfigField.get(context.getResources().getConfiguration());
            Class<?> windowConfigClass = windowConfigObject.getClass();
            if (sEmbeddingMethod == null) {
                sEmbeddingMethod = windowConfigClass.getDeclaredMethod("isEmbedding");
                sEmbeddingMethod.setAccessible(true);
            }
            if (sWindowingModeMethod == null) {
                sWindowingModeMethod = windowConfigClass.getDeclaredMethod("getWindowingMode");
                sWindowingModeMethod.setAccessible(true);
            }
            // On API 33 the answer is embedding with a windowing mode other than 1 and 6.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return (Boolean) sEmbeddingMethod.invoke(windowConfigObject)
                        && (Integer) sWindowingModeMethod.invoke(windowConfigObject) != 1
                        && (Integer) sWindowingModeMethod.invoke(windowConfigObject) != 6;
            }
            // From API 34, if inSplitScreenMode is found fallbackResult is false; if the lookup
            // fails, fallbackResult takes the API 33 rule, and the handle stays null so the next
            // call tries again.
            try {
                if (sSplitScreenMethod == null) {
                    sSplitScreenMethod = windowConfigClass.getDeclaredMethod("inSplitScreenMode");
                    sSplitScreenMethod.setAccessible(true);
                }
                fallbackResult = false;
            } catch (Exception e) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e("VDialogUtils", "inSplitScreenMode error: ", e);
                }
                fallbackResult = (Boolean) sEmbeddingMethod.invoke(windowConfigObject)
                        && (Integer) sWindowingModeMethod.invoke(windowConfigObject) != 1
                        && (Integer) sWindowingModeMethod.invoke(windowConfigObject) != 6;
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("VDialogUtils", "isSplitLayout error: ", e);
            }
            return false;
        }

        try {
            // Embedding with mode other than 1 is split, except that a true inSplitScreenMode with
            // mode 6 is not; e.g. embedding, mode 6 and inSplitScreenMode false gives true, and
            // the same with it true gives false.
            if ((Boolean) sEmbeddingMethod.invoke(windowConfigObject)
                    && (Integer) sWindowingModeMethod.invoke(windowConfigObject) != 1) {
                if ((Boolean) sSplitScreenMethod.invoke(windowConfigObject)) {
                    return (Integer) sWindowingModeMethod.invoke(windowConfigObject) != 6;
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("VDialogUtils", "isSplitLayout error: ", e);
            }
            return fallbackResult;
        }
    }

    /**
     * For system levels 0 to 3 the result is the dimension for level min(system, default) + 1,
     * never below level 1: each case above 0 steps down while the system level exceeds the
     * default. E.g. system 3 with default 1 recurses to 2, then 1, where 1 > 1 fails, giving level
     * 2. Other system values keep the level 2 value read first.
     */
    public static int getCornerRadiusLevel(Context context, int systemCornerRadiusLevel, int defaultCornerRadiusLevel) {
        int cornerRadiusValue = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);  //默认值2
        switch (systemCornerRadiusLevel) {
            case 0:
                cornerRadiusValue = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_1_rom14_0);   //默认值1
                break;
            case 1:
                if (systemCornerRadiusLevel > defaultCornerRadiusLevel) {
                    cornerRadiusValue = getCornerRadiusLevel(context, systemCornerRadiusLevel - 1, defaultCornerRadiusLevel);
                } else {
                    cornerRadiusValue = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);  //默认值2
                }
                break;
            case 2:
                if (systemCornerRadiusLevel > defaultCornerRadiusLevel) {
                    cornerRadiusValue = getCornerRadiusLevel(context, systemCornerRadiusLevel - 1, defaultCornerRadiusLevel);
                } else {
                    cornerRadiusValue = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_3_rom14_0);  //默认值3
                }
                break;
            case 3:
                if (systemCornerRadiusLevel > defaultCornerRadiusLevel) {
                    cornerRadiusValue = getCornerRadiusLevel(context, systemCornerRadiusLevel - 1, defaultCornerRadiusLevel);
                } else {
                    cornerRadiusValue = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_4_rom14_0);  //默认值4
                }
                break;
        }
        return cornerRadiusValue;
    }

    /**
     * 获取当前系统的圆角大小
     */
    public static int getCornerRadius(Context context, int defaultCornerRadiusLevel) {
        // This ROM 13.5 radius stays when no branch replaces it, e.g. below ROM 13, or below ROM
        // 15 without following the system fillet.
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
        // From ROM 15 the style lookup decides; the follow flag is only passed through.
        if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0f) {
            boolean isFollowSystemFillet = VThemeIconUtils.getFollowSystemFillet();
            cornerRadius = VThemeIconUtils.getFilletByStyle(context, 103, isFollowSystemFillet);
        } else if (VThemeIconUtils.getFollowSystemFillet()) {
            if (VRomVersionUtils.getMergedRomVersion(context) >= 14.0f) {
                // defaultCornerRadiusLevel is used only on this ROM 14.x path, where it caps the
                // system level.
                int systemCornerRadiusLevel = VThemeIconUtils.getSystemFilletLevel();
                if (systemCornerRadiusLevel != -1) {
                    /**目前透传圆角等级**/
                    cornerRadius = getCornerRadiusLevel(context, systemCornerRadiusLevel, defaultCornerRadiusLevel);
                } else {
                    /**圆角等级获取失败时的默认圆角半径值**/
                    cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
                }
            } else if (VRomVersionUtils.getMergedRomVersion(context) >= 13.0f) {
                // On ROM 13.x a level of 0 takes the system radius, falling back to the ROM 13.5
                // radius when that is -1; any other level uses the ROM 13.5 radius.
                if (VThemeIconUtils.getSystemFilletLevel() == 0) {
                    /**圆角透传开启时**/
                    //优先透传圆角大小
                    cornerRadius = VThemeIconUtils.getSystemFillet();
                    if (cornerRadius == -1) {
                        //圆角透传大小获取失败时，使用应用默认圆角
                        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
                    }
                } else {
                    /**应用默认圆角**/
                    cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
                }
            }
        }

        return cornerRadius;
    }

    public static void disableEdgeEffect(ViewGroup viewGroup) {
        try {
            // getMethod finds public methods, inherited ones included; if the runtime class has no
            // setEdgeEffect(boolean), the exception is logged at debug level and the view is
            // unchanged.
            Method setEdgeEffectMethod = viewGroup.getClass().getMethod("setEdgeEffect", boolean.class);
            setEdgeEffectMethod.invoke(viewGroup, false);
        } catch (Exception e) {
            VLogUtils.d("VDialogUtils reflect error: " + e.getMessage());
        }
    }

    public static void setSpringEffect(VCustomScrollView vCustomScrollView, boolean enable) {
        try {
            // Same pattern as disableEdgeEffect with enable passed through; a missing method only
            // logs.
            Method setSpringEffect = vCustomScrollView.getClass().getMethod("setSpringEffect", boolean.class);
            setSpringEffect.invoke(vCustomScrollView, enable);
        } catch (Exception e) {
            VLogUtils.d("VDialogUtils reflect error: " + e.getMessage());
        }
    }
}
