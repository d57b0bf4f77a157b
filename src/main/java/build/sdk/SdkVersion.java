package build.sdk;

import java.lang.reflect.Field;

/**
 * Operation system android sdk version
 *
 */
public abstract class SdkVersion {

    /**
     * current OS android sdk version, read via reflection; null when unavailable
     */
    public static final Integer sdkInt = androidSdkInt();

    private static Integer androidSdkInt() {
        Integer sdkInt;
        try {
            // Read through reflection so this class loads even without Android classes; any
            // failure, or a value of zero or less, yields null.
            Field field = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
            sdkInt = (Integer) field.get(null);

        } catch (Throwable ignored) {
            sdkInt = null;
        }
        return sdkInt != null && sdkInt > 0 ? sdkInt : null;
    }
}
