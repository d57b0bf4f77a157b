package app.icon;

/** Posted when the Home key closes the system dialogs. BaseActivity subscribes to it. */
public final class HomeKeyEvent {
}
