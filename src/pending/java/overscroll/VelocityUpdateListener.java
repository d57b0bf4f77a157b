package overscroll;

import physics.Spring;
import physics.SpringListener;
import sybenix.SybeNixLog;

public final class VelocityUpdateListener extends SpringListener {

    public final ReboundOverScroller scroller;

    public VelocityUpdateListener(ReboundOverScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        ReboundOverScroller overScroller = this.scroller;
        overScroller.lastVelocity = (float) spring.currentState.velocity;
        // Switch the scroller's spring config once the velocity changes direction
        if (Math.signum(overScroller.lastVelocity) != Math.signum(this.scroller.bounceStartVelocity)) {
            overScroller.spring.setSpringConfig(ReboundOverScroller.bounceEndConfig);
            SybeNixLog.logVerbose("ReboundOverScroller", "When velocity begin reverse.");
            overScroller.bounceStartVelocity = overScroller.lastVelocity;
            overScroller.spring.start();
        }
    }
}
