/*
 * Holds one listener and the latest computed ResponsiveState. bindListener computes a state for
 * the listener's activity, records its modes and calls onBindResponsive. onConfigurationChanged
 * copies the previous window and device modes into lastState, recomputes the state, then calls
 * onResponsiveLayout. The flag it passes is true only when both modes are unchanged. A null
 * listener or activity produces a null state.
 */
package responsive;

import android.content.res.Configuration;

public final class ResponsiveBinder {
    public final ResponsiveState lastState = new ResponsiveState(0);
    public ResponsiveListener listener;
    public ResponsiveState gridState;

    public final void onConfigurationChanged(Configuration c) {
        if (gridState != null) {
            lastState.setWindowMode(gridState.windowMode);
            lastState.setDeviceMode(gridState.deviceMode);
        }
        ResponsiveState calculatedState = ResponsiveCalculator
                .createResponsiveStateForActivity(listener != null ? listener.getResponsiveSubject() : null);
        gridState = calculatedState;
        if (listener != null) {
            // A null state yields false; GridDelegate ignores this flag.
            listener.onResponsiveLayout(c, calculatedState, calculatedState != null
                    && calculatedState.windowMode == lastState.windowMode && calculatedState.deviceMode == lastState.deviceMode);
        }
    }

    public final void bindListener(ResponsiveListener l) {
        this.listener = l;
        ResponsiveState gridState = ResponsiveCalculator
                .createResponsiveStateForActivity(l != null ? l.getResponsiveSubject() : null);
        this.gridState = gridState;
        if (gridState != null) {
            this.lastState.setWindowMode(this.gridState.windowMode);
            this.lastState.setDeviceMode(this.gridState.deviceMode);
        }
        if (listener != null) {
            listener.onBindResponsive(this.gridState);
        }
    }
}
