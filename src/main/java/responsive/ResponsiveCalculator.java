/*
 * Derives a ResponsiveState for an Activity or plain Context. getResponsiveMode finds the window
 * mode from multi-window, freeform and size ratios. getDeviceGridType finds the device mode from
 * the device type and screen shape. The window width picks the grid breakpoint. The device type is
 * resolved once and cached statically, as are the reflection handles; a plain Context gets window
 * mode 0.
 */
package responsive;

import app.text.StringUtils;

import account.security.AccountUtils;

import android.app.Activity;
import android.app.WindowConfiguration;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import vivo.util.VLog;

public abstract class ResponsiveCalculator {

    public static String deviceType = "phone";
    public static boolean deviceTypeResolved = false;
    public static Field windowConfigurationField;
    public static Method windowingModeMethod;

    /**
     * Includes the full-width height splits (2, 4, 8), the narrower width splits (32, 64, 128) and
     * 256; modes 1 and 16 are excluded.
     */
    public static boolean isFreeformWindowMode(int windowMode) {
        return windowMode == 2
                || windowMode == 4
                || windowMode == 8
                || windowMode == 32
                || windowMode == 64
                || windowMode == 128
                || windowMode == 256;
    }

    /**
     * Returns 1 for a portrait window outside multi-window and 16 outside multi-window in other
     * orientations. Freeform gives 256. When the width is near full, the height share gives 2, 4
     * or 8; otherwise the width share gives 32, 64 or 128. A null activity or display gives 1.
     */
    public static int getResponsiveMode(Display display, Activity activity) {
        int mode = 1;
        if (activity == null || display == null) {
            return mode;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Configuration config = activity.getResources().getConfiguration();
            try {
                if (windowConfigurationField == null)
                    windowConfigurationField = Configuration.class.getField("windowConfiguration");
                windowConfigurationField.setAccessible(true);
                Object windowConfiguration = windowConfigurationField.get(config);
                if (windowingModeMethod == null)
                    windowingModeMethod = windowConfiguration.getClass().getMethod("getWindowingMode");
                int windowingMode = (int) windowingModeMethod.invoke(windowConfiguration);
                AccountUtils.logResponsiveDebug("ResponsiveCalculate", "isWindowInFreeFormByTaskInfo, windowingMode: " + windowingMode);
                // vendor freeform windowing mode
                if (windowingMode == 106) {
                    return 256;
                }
            } catch (Exception e) {

            }
        }
        boolean freeformMode = false;
        boolean isMultiWindowMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isMultiWindowMode = activity.isInMultiWindowMode();
        } else {
            isMultiWindowMode = false;
        }
        if (!isMultiWindowMode) {
            Resources resources = activity.getResources();
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; any other value, including
            // undefined, maps to 16.
            return resources.getConfiguration().orientation != 1 ? 16 : mode;
        } else {
            // On Android 11 and later, a hidden getWindowControllerCallback is searched on the
            // Window's superclass, and isInVivoFreeformMode is searched up the callback's class
            // hierarchy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Window w = activity.getWindow();
                try {
                    Method getWindowControllerCallbackMethod = null;
                    Class clazz = w.getClass();
                    Class superClazz = clazz.getSuperclass();
                    if (superClazz != null) {
                        for (Method method : superClazz.getDeclaredMethods()) {
                            if (method != null && "getWindowControllerCallback".equals(method.getName())) {
                                getWindowControllerCallbackMethod = method;
                            }
                        }
                    }
                    if (getWindowControllerCallbackMethod != null) {
                        Object callback = getWindowControllerCallbackMethod.invoke(w);
                        if (callback != null) {
                            Method isInVivoFreeformModeMethod = null;
                            superClazz = callback.getClass();
                            while (isInVivoFreeformModeMethod == null && superClazz != null) {
                            for (Method method : superClazz.getDeclaredMethods()) {
                                if (method == null) {
                                    continue;
                                }
                                String methodName = method.getName();
                                if ("isInVivoFreeformMode".equals(methodName)) {
                                    isInVivoFreeformModeMethod = method;
                                }
                            }
                            superClazz = superClazz.getSuperclass();
                            }
                            // If the method was not found this invocation throws; the catch below
                            // logs it and freeformMode stays false.
                            freeformMode = (boolean) isInVivoFreeformModeMethod.invoke(callback);
                        }
                    } else {
                        VLog.e("ResponsiveDebug/ResponsiveCalculate",
                                "<isWindowModeFreeForm> registerActivityObserver " +
                                        "not implement in IActivityManager");
                    }
                } catch (Exception e) {
                    VLog.e("ResponsiveDebug/ResponsiveCalculate",
                            "<isWindowModeFreeForm> registerActivityObserver-e = ", e);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Object retVal = invokeActivityMethod(activity, "isInVivoFreeformMode");
                if (retVal != null) {
                    freeformMode = (boolean) retVal;
                }
            } else {
                // Before Android 9 the activity's stack id is read; id 2 is treated as freeform,
                // and a failed call leaves -1.
                Object retVal = invokeActivityMethod(activity, "getWindowStackId");
                int windowStackId = -1;
                if (retVal != null) {
                    windowStackId = (int) retVal;
                }
                if (windowStackId == 2) {
                    freeformMode = true;
                }
            }
            if (freeformMode) {
                return 256;
            }
            Rect mDisplay = new Rect();
            Point mDisplaySize = new Point();
            display.getRealSize(mDisplaySize);
            mDisplay.set(0, 0, mDisplaySize.x, mDisplaySize.y);
            Point mDisplaySizeWithoutNavi = new Point();
            display.getSize(mDisplaySizeWithoutNavi);
            Rect mDisplayWithoutNavi = new Rect();
            mDisplayWithoutNavi.set(0, 0, mDisplaySizeWithoutNavi.x,
                    mDisplaySizeWithoutNavi.y);
            int mAbsHeight = mDisplay.height();
            int mAbsWidth = mDisplay.width();
            int windowHeight = activity.getResources().getDisplayMetrics().heightPixels;
            int windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
            StringBuilder sb = StringUtils.buildMixed("calculateResponsiveState mAbsHeight:", mAbsHeight, " ,mAbsWidth:", mAbsWidth, " ," +
                    "windowHeight: ");
            StringUtils.appendAll(sb, windowHeight, " ,windowWidth: ", windowWidth, " ,displayHeight: ");
            VLog.i("ResponsiveDebug/ResponsiveCalculate", sb.append(mDisplayWithoutNavi.height()).append(" " +
                    ",displayWidth: ").append(mDisplayWithoutNavi.width()).append(" , responsive_5.1.0.5").toString());
            // A window smaller than the real display in both dimensions counts as freeform only
            // when the Settings.System flag equals 1.
            if (windowWidth < mAbsWidth && windowHeight < mAbsHeight) {
                boolean smartFreeForm = false;
                try {
                    ContentResolver contentResolver = activity.getContentResolver();
                    if (Settings.System.getInt(contentResolver, "smartmultiwindow_freeform", 0) == 1) {
                        smartFreeForm = true;
                    }
                } catch (Exception e) {
                }
                if (smartFreeForm) {
                    return 256;
                }
            }
            // Example: real 1080x2400 and window 1080x1200 give a height ratio of 50, which
            // returns 4. Ratios of 20 or less, or 80 or more, fall to the final line.
            if (windowWidth == mAbsWidth || windowWidth >= mAbsWidth * 0.95d) {
                double ratioHeight = (windowHeight / (float) mAbsHeight) * 100;
                if (ratioHeight > 20.0d && ratioHeight <= 40.0d) {
                    return 8;
                }
                if (ratioHeight > 40.0d && ratioHeight <= 55.0d) {
                    return 4;
                }
                if (ratioHeight > 55.0d && ratioHeight < 80.0d) {
                    return 2;
                }
                // This branch runs only after multi-window was reported, so it returns 4 while the
                // activity still reports multi-window mode.
                return activity.isInMultiWindowMode() ? 4 : mode;
            }
            // Example: real width 2400 and window width 1200 give a ratio of 50, which returns 64.
            double ratioWidth = (windowWidth / (float) mAbsWidth) * 100;
            if (ratioWidth > 20.0d && ratioWidth <= 40.0d) {
                return 128;
            }
            if (ratioWidth > 40.0d && ratioWidth <= 55.0d) {
                return 64;
            }
            if (ratioWidth > 55.0d && ratioWidth < 80.0d) {
                return 32;
            }
            return activity.isInMultiWindowMode() ? 64 : mode;
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; a chain ending in a non-wrapper
     * context returns null.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * On foldables outside freeform, a long screen layout gives 4, a not-long layout gives 8, and
     * an undefined one keeps 1. In freeform, the aspect of the maximum window bounds gives 4 or 8.
     * Tablet gives 2, flip gives 16, and everything else gives 1.
     */
    public static int getDeviceGridType(Activity activity, boolean isFreeform) {
        int type = 1;
        switch (getDeviceType()) {
            case "foldable":
                if (activity != null) {
                    Configuration configuration = activity.getResources().getConfiguration();
                    if (configuration != null) {
                        int buffer = configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
                        if (!isFreeform) {
                            switch (buffer) {
                                case Configuration.SCREENLAYOUT_LONG_YES:
                                    type = 4;
                                    break;
                                case Configuration.SCREENLAYOUT_LONG_NO:
                                    type = 8;
                                    break;
                                case 48:
                                default:
                                    break;
                            }
                        } else {
                            type = isFolderByMaximumWindowMetrics(activity) ? 4 : 8;
                        }

                    }
                }
                break;
            case "tablet":
                type = 2;
                break;
            case "flip":
                type = 16;
                break;
            default:
                type = 1;
        }
        return type;
    }

    /**
     * Tries a system property, then a device-info class, and falls back to "phone". The result is
     * never null or empty, which the string switches on it rely on, and it is cached even when it
     * is the fallback.
     */
    public static String getDeviceType() {
        if (!deviceTypeResolved) {
            try {
                Class clazz = Class.forName("android.os.SystemProperties");
                Method getMethod = clazz.getDeclaredMethod("get", String.class);
                deviceType = (String) getMethod.invoke(clazz, "ro.vivo.device.type");
            } catch (Throwable e) {
                deviceType = "";
            }
            if (TextUtils.isEmpty(deviceType)) {
                try {
                    Class clazz = Class.forName("android.util.FtDeviceInfo");
                    Method getDeviceTypeMethod = clazz.getDeclaredMethod("getDeviceType");
                    Object obj = clazz.newInstance();
                    deviceType = (String) getDeviceTypeMethod.invoke(obj);
                } catch (Throwable e) {
                    deviceType = "";
                }
            }
            if (TextUtils.isEmpty(deviceType)) {
                deviceType = "phone";
            }
            deviceTypeResolved = true;
        }
        return deviceType;
    }

    /**
     * A context without an Activity is measured from the default display. Its window mode is set
     * to 0 before the grid is built, so its spec is never the freeform one.
     */
    public static ResponsiveState createResponsiveState(Context context) {
        if (context != null) {
            Activity activity = findActivity(context);
            if (activity != null) {
                return ResponsiveCalculator.createResponsiveStateForActivity(activity);
            }
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point realSize = new Point();
            display.getSize(realSize);
            Point totalSize = new Point();
            display.getRealSize(totalSize);
            int rotation = display.getRotation();
            ResponsiveState state = new ResponsiveState(0);
            state.setDisplay(display);
            state.setRotation(rotation);
            state.setHeight(realSize.y);
            state.setWindowMode(0);
            switch (getDeviceType()) {
                case "foldable":
                    state.setDeviceMode(isFolderByMaximumWindowMetrics(context) ? 4 : 8);
                    break;
                case "tablet":
                    state.setDeviceMode(2);
                    break;
                case "flip":
                    state.setDeviceMode(16);
                    break;
                default:
                    state.setDeviceMode(1);
            }
            state.setWidthAndBuildGrid(realSize.x);
            return state;
        }
        return null;
    }

    public static ResponsiveState createResponsiveStateForActivity(Activity activity) {
        if (activity != null) {
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point realSize = new Point();
            display.getSize(realSize);
            Point totalSize = new Point();
            display.getRealSize(totalSize);
            Configuration configuration = activity.getResources().getConfiguration();
            WindowConfiguration windowConfiguration = null;
            try {
                if (windowConfigurationField == null)
                    windowConfigurationField = Configuration.class.getField("windowConfiguration");
                windowConfigurationField.setAccessible(true);
                Object obj = windowConfigurationField.get(configuration);
                if (obj instanceof WindowConfiguration) {
                    windowConfiguration = (WindowConfiguration) obj;
                }
            } catch (Exception e) {
            }
            Rect windowBounds = null;
            int width = 0;
            int height = 0;
            if (windowConfiguration != null) {
                // Window bounds are used only for apps targeting below API 35; otherwise, or when
                // reflection fails, width and height fall back to display.getSize.
                if (activity.getApplicationContext().getApplicationInfo().targetSdkVersion < 35) {
                    windowBounds = windowConfiguration.getBounds();
                    width = windowBounds.width();
                    height = windowBounds.height();
                }
            }
            int rotation = display.getRotation();
            int startingRotation = display.getRotation();
            int responsiveMode = getResponsiveMode(display, activity);
            ResponsiveState state = new ResponsiveState();
            state.setDisplay(display);
            state.setRotation(rotation);
            state.setHeight(height == 0 ? realSize.y : height);
            // The window mode must be set before setWidthAndBuildGrid, which reads it to choose
            // the freeform breakpoint.
            state.setWindowMode(responsiveMode);
            int windowWidth = width == 0 ? realSize.x : width;
            boolean isFreeformWindowMode = ResponsiveCalculator.isFreeformWindowMode(state.windowMode);
            state.setWidthAndBuildGrid(windowWidth);
            state.setDeviceMode(ResponsiveCalculator.getDeviceGridType(activity, isFreeformWindowMode));
            return state;
        }
        return null;
    }

    /**
     * Only public Activity methods are found through getMethod; any failure returns null, which
     * callers treat as not freeform.
     */
    public static Object invokeActivityMethod(Activity activity, String methodName) {
        Object retVal = null;
        try {
            java.lang.Class activityClass = java.lang.Class.forName("android.app.Activity");
            Method ifMethod = activityClass.getMethod(methodName);
            if (ifMethod != null) {
                ifMethod.setAccessible(true);
                retVal = ifMethod.invoke(activity);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return retVal;
    }

    /**
     * An elongated maximum window counts as folded: the long-to-short ratio must exceed 1.67.
     * Example: 1080x2400 gives 2.22, which is true, while 1916x2160 gives 1.13, which is false.
     * Before Android 11, and on any error, the result is false.
     */
    public static boolean isFolderByMaximumWindowMetrics(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Rect maximumWindowMetrics = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getMaximumWindowMetrics().getBounds();
                float height = (float) maximumWindowMetrics.height();
                float width = (float) maximumWindowMetrics.width();
                float ratio = height > width ? (height / width) : (width / height);
                return ratio > 1.67f;
            } catch (Throwable th) {
                VLog.e("ResponsiveDebug/ResponsiveCalculate", "isFolderByDisplay error : " + th.getMessage());
                return false;
            }
        }
        return false;
    }
}
