/*
 * Mutable snapshot of the display, rotation, size, window mode, device mode and the grid spec
 * chosen for the width. setWidthAndBuildGrid reads windowMode, so the window mode must be set
 * first or the freeform breakpoint is missed.
 */
package responsive;

import android.text.TextUtils;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Px;

/**
 * @Desc 布局标准
 **/
public final class ResponsiveState {
    public Display display;
    public int rotation;
    public int height;
    public int windowMode;
    public int deviceMode;
    public GridLayoutSpec gridSpec;
    public int width;

    public ResponsiveState() {
    }

    // same as the no-argument constructor
    public ResponsiveState(int ignored) {
    }

    public void setDeviceMode(int deviceMode) {
        this.deviceMode = deviceMode;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setHeight(@Px int height) {
        this.height = height;
    }

    public void setWidthAndBuildGrid(@Px int width) {
        this.width = width;
        // Window mode 256 forces the 4-column freeform spec whatever the width; any other mode
        // picks the breakpoint by width.
        this.gridSpec = GridSystemFactory.getInstance().selectBreakpoint(
                windowMode == 256,
                width);
    }

    public void setWindowMode(int windowMode) {
        this.windowMode = windowMode;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("{");
        // Fields that are zero or negative are omitted, so when windowMode is 0 the string begins
        // with a leading ", ".
        if (windowMode > 0) {
            sb.append(" window = ").append(windowMode);
        }
        if (deviceMode > 0) {
            sb.append(", device = ").append(deviceMode);
        }
        if (width > 0) {
            sb.append(", windowWidth = ").append(width);
        }
        if (this.gridSpec != null) {
            sb.append(", gridSystem = ").append(gridSpec.toString());
        }
        sb.append('}');
        String msg = sb.toString();
        sb.setLength(0);
        return msg;
    }
}
