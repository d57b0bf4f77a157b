/*
 * Contract for objects that expose their current state as an int array.
 */
package badge;

public interface Stateful {
    int[] getState();
}
