/*
 * Annotation with no members; the default class-file retention applies.
 */
package com.torviria.widget.vlinearmenu;

public @interface Menu$MenuType {
}
