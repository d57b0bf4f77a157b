/*
 * Holds a 12 dp corner size converted to pixels, a blur fraction that starts at 0, and the result
 * of the isRomLessThanOS5_0 check. All are fixed at construction except blurPercent.
 */
package zalrinix;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;

public final class BlurConfig {
    public final boolean legacyRom;
    public final float cornerPx;
    public float blurPercent = 0f;
    public BlurConfig() {
        cornerPx = VPixelUtils.dp2Px(12.0F);
        VPixelUtils.dp2Px(6.0F);
        legacyRom = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());
    }
}
