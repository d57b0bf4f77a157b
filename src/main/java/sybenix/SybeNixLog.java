/*
 * Logging helpers that add the prefix SybeNix- to each tag. Verbose and info output run only when
 * debugEnabled is set: on eng or branddebug builds, or when persist.sys.log.ctrl is yes and
 * persist.debug.sybenix is true. Error output is never gated.
 */
package sybenix;

import com.torviria.core.utils.VSystemPropertiesUtils;

import android.os.Build;
import android.util.Log;

public abstract class SybeNixLog {
    public static boolean debugEnabled = false;

    static {
        final boolean debugProp = VSystemPropertiesUtils.get("persist.debug.sybenix", "false").equals("true");
        final boolean isEngBuild = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");

        try {
            final boolean logCtrl = VSystemPropertiesUtils.get("persist.sys.log.ctrl", "no").equals("yes");
            // Example: on a user build with log ctrl yes and the debug property false,
            // debugEnabled stays false.
            debugEnabled = isEngBuild || (logCtrl && debugProp);
        } catch (Exception e) {
            // On failure, debugEnabled keeps its false default and the message is logged under the
            // bare tag SybeNix-.
            logError("", e.getMessage());
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (debugEnabled) {
            Log.v("SybeNix-" + tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Log.e("SybeNix-".concat(tag), msg);
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i("SybeNix-".concat(tag), msg);
        }
    }

}
