// Stand-in for the device ROM's com.vivo.common.animation.CheckableRelativeLayout (a checkable list row).
package com.vivo.common.animation;

import android.content.Context;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout {
    public CheckableRelativeLayout(Context context) {
        super(context);
    }
}
