package debounce;

/**
 * Time of the last accepted click, shared by the buttons that debounce against it.
 */
public final class ClickTimer {
    public static long lastClickTime;
}
