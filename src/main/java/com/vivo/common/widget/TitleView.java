/*
 * An abstract RelativeLayout subclass whose protected constructor passes a null Context.
 */
package com.vivo.common.widget;

import android.widget.RelativeLayout;

public abstract class TitleView extends RelativeLayout {
    protected TitleView() {
        super(null);
    }
}
