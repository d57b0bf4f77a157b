/*
 * Declares an empty interface with no methods, serving as a type marker.
 */
package kotlinx.coroutines.sync;

public interface OooOO0 {
}
