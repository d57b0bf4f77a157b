/*
 * Annotation type with no members; without @Retention it gets class-file retention.
 */
package com.torviria.widget.edittext;

public @interface VBackgroundAttrInfo$StrokeHideFlag {
}
