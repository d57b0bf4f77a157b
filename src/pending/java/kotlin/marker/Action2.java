/*
 * Marker interface that adds no members beyond those of MapMarker.
 */
package kotlin.marker;

public interface Action2 extends MapMarker {
}
