/*
 * Lets each frame hand back another frame, so frames can be walked one link at a time.
 */
package caller;

public interface CallerFrame {

    CallerFrame getCallerFrame();

}
