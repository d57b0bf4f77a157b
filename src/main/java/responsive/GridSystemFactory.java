/*
 * Picks a GridLayoutSpec breakpoint from a window width and a freeform flag, and converts dp to
 * pixels using the default display's initial density when reflection can read it. It also serves
 * as a Gson ObjectConstructor, where type selects the collection created. The static density cache
 * and reflection handles are shared by all callers.
 */
package responsive;

import account.security.AccountUtils;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Display;

import com.google.gson.internal.ObjectConstructor;
import com.vivo.tipshelper.ui.TipsJumperActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;

public final class GridSystemFactory implements ObjectConstructor {

    /**
     * Lazily created with double-checked locking; volatile makes the published instance visible to
     * other threads.
     */
    public static volatile GridSystemFactory instance;

    public final int type;

    public GridSystemFactory(int type) {
        this.type = type;
    }

    public GridSystemFactory(TipsJumperActivity activity) {
        this.type = 4;
        // The weak reference is created and immediately discarded; this constructor only sets type
        // 4, for which construct returns a LinkedHashSet.
        new WeakReference<>(activity);
    }

    public static GridSystemFactory getInstance() {
        if (instance == null) {
            synchronized (GridSystemFactory.class) {
                if (instance == null) {
                    instance = new GridSystemFactory(0);
                }
            }
        }
        return instance;
    }

    /**
     * Thresholds are converted to pixels and compared inclusively: up to 200dp gives 2 columns, up
     * to 480dp 4, up to 920dp 8, and beyond that 12. Example at density 3 with 1080px: dpToPx(480)
     * = 1440, so the spec has layout 2 and 4 columns. Freeform always gets the 4-column spec,
     * whatever its width.
     */
    GridLayoutSpec selectBreakpoint(boolean isFreeform, int windowWidth) {
        int sminWidth = 200;
        int swMinWidth = 480;
        int shortMinWidth = 920;
        int layoutType;
        int breakpoint;
        int columns;
        int margins;
        int cardMargins;
        if (isFreeform) {
            layoutType = 2;
            breakpoint = swMinWidth;
            columns = 4;
            margins = 24;
            cardMargins = 20;
        } else if (windowWidth <= dpToPx(sminWidth)) {
            layoutType = 1;
            breakpoint = sminWidth;
            columns = 2;
            margins = 8;
            cardMargins = 8;
        } else if (windowWidth <= dpToPx(swMinWidth)) {
            layoutType = 2;
            breakpoint = swMinWidth;
            columns = 4;
            margins = 24;
            cardMargins = 20;
        } else if (windowWidth <= dpToPx(shortMinWidth)) {
            layoutType = 4;
            breakpoint = shortMinWidth;
            columns = 8;
            // Foldable devices get slightly narrower margins at the 8-column breakpoint: 24/20
            // instead of 30/24.
            margins = TextUtils.equals("foldable", ResponsiveCalculator.getDeviceType()) ? 24 : 30;
            cardMargins = TextUtils.equals("foldable", ResponsiveCalculator.getDeviceType()) ? 20 : 24;
        } else {
            layoutType = 8;
            breakpoint = 1200;
            columns = 12;
            margins = 30;
            cardMargins = 24;
        }
        return new GridLayoutSpec(windowWidth, layoutType, breakpoint, columns, margins, cardMargins);
    }

    /**
     * Uses the default display's initial density divided by 160 when reflection returns at least
     * 160. Otherwise it uses the current system density and rounds the result. Example: initial
     * density 480 gives a factor of 3, so 8dp becomes 24px.
     */
    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        if (cachedDisplayDensity == -1) {
            int d = -1;
            try {
                if (windowManagerGlobalClass == null)
                    windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                if (getWindowManagerServiceMethod == null)
                    getWindowManagerServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService");
                getWindowManagerServiceMethod.setAccessible(true);
                Object wms = getWindowManagerServiceMethod.invoke(windowManagerGlobalClass);

                if (getInitialDisplayDensityMethod == null)
                    getInitialDisplayDensityMethod = wms.getClass().getMethod("getInitialDisplayDensity", int.class);
                getInitialDisplayDensityMethod.setAccessible(true);
                d = (int) getInitialDisplayDensityMethod.invoke(wms, Display.DEFAULT_DISPLAY);
                AccountUtils.logResponsiveDebug(GridSystemFactory.class.getSimpleName(), "getDefaultDisplayDensity sucess , value : " +
                        d + ", density : " + Resources.getSystem().getDisplayMetrics().density);
            } catch (Throwable e) {
                AccountUtils.logResponsiveDebug(GridSystemFactory.class.getSimpleName(), "getDefaultDisplayDensity error , " + e.getMessage());
            }
            // A failure stores -1 again, so the reflective lookup is retried on every later call.
            cachedDisplayDensity = d;
        }
        if (cachedDisplayDensity != -1) {
            density = cachedDisplayDensity >= 160.0f ? ((float) cachedDisplayDensity / 160.0f) : density;
        }
        float v = dp * density;
        return Math.round(v);
    }

    @Override
    public Object construct() {
        // Type 2 yields a ConcurrentHashMap; every other type, including the singleton's 0, yields
        // a LinkedHashSet.
        switch (type) {
            case 2:
                return new ConcurrentHashMap<>();
            default:
                return new LinkedHashSet<>();
        }
    }

    public static int cachedDisplayDensity = -1;
    public static Class windowManagerGlobalClass;
    public static Method getWindowManagerServiceMethod;
    public static Method getInitialDisplayDensityMethod;
}
