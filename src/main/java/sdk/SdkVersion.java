/*
 * Holds the platform SDK level, read once when the class loads, or null when the Android build
 * class is missing or gives a non-integer or non-positive value.
 */
package sdk;

public abstract class SdkVersion {

    public final static Integer sdkVersion;

    static {
        Integer hoji = null;

        // Read Build.VERSION.SDK_INT reflectively so this also works off Android.
        try {
            Object m = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            hoji = m instanceof Integer ? (Integer) m : null;
        } catch (Throwable errj) {}
        sdkVersion = hoji != null && hoji.intValue() > 0 ? hoji : null;
    }
}
