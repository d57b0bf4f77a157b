package app.icon;

/** Posted when the recent-apps key closes the system dialogs. BaseActivity subscribes to it. */
public final class RecentAppsEvent {
}
