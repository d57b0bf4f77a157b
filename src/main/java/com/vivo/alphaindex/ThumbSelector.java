/*
 * ImageButton subclass that ToastThumb extends.
 */
package com.vivo.alphaindex;

import android.widget.ImageButton;

public class ThumbSelector extends ImageButton {
    protected ThumbSelector() {
        super(null);
    }
}
