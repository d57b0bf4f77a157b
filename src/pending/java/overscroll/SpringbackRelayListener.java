package overscroll;

import android.os.SystemClock;

import physics.Spring;
import physics.SpringConfig;
import physics.SpringListener;
import sybenix.SybeNixLog;

public final class SpringbackRelayListener extends SpringListener {

    public final ReboundOverScroller scroller;
    public final int startValue;
    public final int endValue;

    public SpringbackRelayListener(ReboundOverScroller scroller, int startValue, int endValue) {
        this.scroller = scroller;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        int position = (int) Math.round(spring.currentState.position);
        // Relay only once the position has passed the end position in the direction of travel
        if (this.startValue <= this.endValue || position >= this.scroller.cubicEndPosition) {
            ReboundOverScroller current = this.scroller;
            int start = this.startValue;
            int end = this.endValue;
            if (start >= end || position <= current.cubicEndPosition) {
                return;
            }
        }

        ReboundOverScroller overScroller = this.scroller;
        Spring scrollerSpring = overScroller.spring;
        SpringConfig config = ReboundOverScroller.relay2Config;
        // The spring is retargeted to springbackTarget under relay2Config and restarted.
        scrollerSpring.setSpringConfig(config);
        overScroller.spring.setEndValue(overScroller.springbackTarget);
        overScroller.spring.start();
        SybeNixLog.logInfo("ReboundOverScroller", "startSpringback startRelay2, friction = " + config.friction + ", tension = " + config.tension);
        // Records when the relay began.
        overScroller.lastTime = SystemClock.elapsedRealtime();
    }
}
