/*
 * A FrameLayout subclass whose protected constructor passes a null Context.
 */
package com.vivo.common;

import android.widget.FrameLayout;

public class BbkSearchTitleView extends FrameLayout {
    protected BbkSearchTitleView() {
        super(null);
    }
}
