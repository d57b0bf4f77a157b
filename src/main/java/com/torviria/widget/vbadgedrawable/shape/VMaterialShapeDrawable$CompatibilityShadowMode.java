/*
 * Annotation with source retention, so it is dropped from compiled classes.
 */
package com.torviria.widget.vbadgedrawable.shape;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VMaterialShapeDrawable$CompatibilityShadowMode {
}
