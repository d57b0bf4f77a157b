package com.torviria.widget.popup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention: discarded at compile time, so it has no runtime effect.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VListPopupWindow$ChoiceModeUIType {
}
