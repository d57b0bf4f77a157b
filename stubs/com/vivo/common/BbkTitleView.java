// Stand-in for the device ROM's title bar view com.vivo.common.BbkTitleView.
package com.vivo.common;

import android.widget.RelativeLayout;

public class BbkTitleView extends RelativeLayout {
    public BbkTitleView() {
        super(null);
    }
}
