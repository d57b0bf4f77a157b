/*
 * Abstract base that joins the raw Map interface with MapMarker and declares no members.
 */
package kotlin.collections;

import java.util.Map;

import kotlin.marker.MapMarker;

public abstract class OooOO0 implements Map, MapMarker {
}
