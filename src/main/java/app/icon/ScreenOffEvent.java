package app.icon;

/** Posted when the screen turns off. BaseActivity subscribes to it. */
public final class ScreenOffEvent {
}
