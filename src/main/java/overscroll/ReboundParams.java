package overscroll;

/**
 * Tuning values of the rebound springs and the frame interval that update snaps its step to.
 */
public final class ReboundParams {
    public static final int frameIntervalMs = 16;

    public static float getFloat(String key, float defaultValue) {
        return defaultValue;
    }
}
