package responsive;

import android.view.View;

public abstract class GridDelegate implements ResponsiveListener {

    /**
     * The saved fields hold the container's padding and margins captured at attach.
     */
    protected ResponsiveBinder gridState;
    protected int savedMarginStart;
    protected int savedMarginEnd;
    protected int savedPaddingStart;
    protected int savedPaddingEnd;
    protected View container;
    protected PaddingAttachListener attachListener;

}
