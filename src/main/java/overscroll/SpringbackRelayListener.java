/*
 * Hands a springback over to a second spring phase. On each update it rounds the spring position
 * and checks whether it is strictly past the scroller's cubicEndPosition in the direction from
 * startValue to endValue. Once it is, it retargets the scroller's spring at springbackTarget with
 * relay2Config, reactivates it and records the time in lastTime.
 */
package overscroll;

import android.os.SystemClock;

import spring.Spring;
import spring.SpringConfig;
import spring.SpringListener;
import sybenix.SybeNixLog;

public final class SpringbackRelayListener extends SpringListener {

    public final SpringScroller scroller;
    public final int startValue;
    public final int endValue;

    public SpringbackRelayListener(SpringScroller scroller, int startValue, int endValue) {
        this.scroller = scroller;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        int position = (int) Math.round(spring.state.position);
        // Relay only once the position has passed the end position in the direction of travel
        if (this.startValue <= this.endValue || position >= this.scroller.cubicEndPosition) {
            // With start 0, end 100 and cubicEndPosition 80, positions up to 80 return here and 81
            // relays; equal start and end values always return.
            if (this.startValue >= this.endValue || position <= this.scroller.cubicEndPosition) {
                return;
            }
        }

        SpringScroller overScroller = this.scroller;
        SpringConfig config = SpringScroller.relay2Config;
        overScroller.spring.setConfig(config);
        overScroller.spring.setEndPosition(overScroller.springbackTarget);
        overScroller.spring.activate();
        SybeNixLog.logInfo("ReboundOverScroller", "startSpringback startRelay2, friction = " + config.friction + ", tension = " + config.tension);
        overScroller.lastTime = SystemClock.elapsedRealtime();
    }
}
