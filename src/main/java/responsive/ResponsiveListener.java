/*
 * Contract between ResponsiveBinder and a view delegate: supply the Activity to measure, receive
 * the first state on bind, then each recomputed state on configuration change.
 */
package responsive;

import android.app.Activity;
import android.content.res.Configuration;

public interface ResponsiveListener {
    void onBindResponsive(ResponsiveState gridState);

    void onResponsiveLayout(Configuration c, ResponsiveState gridState, boolean sameLayout);

    Activity getResponsiveSubject();
}
