/*
 * Declares an empty interface whose implementers take on no methods.
 */
package com.torviria.widget.button;

public interface ButtonMarker {
}
