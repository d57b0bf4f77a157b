/*
 * Copies the spring velocity into the scroller's lastVelocity on each update. When its sign
 * differs from bounceStartVelocity, it switches the spring to bounceEndConfig and reactivates it.
 */
package overscroll;

import spring.Spring;
import spring.SpringListener;
import sybenix.SybeNixLog;

public final class VelocityUpdateListener extends SpringListener {

    public final SpringScroller scroller;

    public VelocityUpdateListener(SpringScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        SpringScroller overScroller = this.scroller;
        overScroller.lastVelocity = (float) spring.state.velocity;
        // Switch the scroller's spring config once the velocity changes direction
        if (Math.signum(overScroller.lastVelocity) != Math.signum(this.scroller.bounceStartVelocity)) {
            overScroller.spring.setConfig(SpringScroller.bounceEndConfig);
            SybeNixLog.logVerbose("ReboundOverScroller", "When velocity begin reverse.");
            // Storing the new velocity as the reference stops the switch from repeating until the
            // sign flips again; a velocity of exactly 0 has signum 0 and also counts as a change.
            overScroller.bounceStartVelocity = overScroller.lastVelocity;
            overScroller.spring.activate();
        }
    }
}
