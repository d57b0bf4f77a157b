package tips;

import com.vivo.tipshelper.TipsHelperSdk;

/**
 * Holder of the shared TipsHelperSdk instance.
 */
public abstract class TipsHelperHolder {

    /**
     * One instance shared by all callers, created when this class first loads.
     */
    public static final TipsHelperSdk tipsHelper = new TipsHelperSdk(null);

}
