/*
 * Static blur computation driven by a vertical offset. The legacy-ROM flag is evaluated once, when
 * the class loads.
 */
package zalrinix;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VRomVersionUtils;

public abstract class ZalriNix {

    public static final boolean IS_LEGACY_ROM = VRomVersionUtils
            .isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());

    /**
     * 模糊逻辑
     *
     * @param offsetY            顶部偏移量
     * @param bottomDistance     底部位移量
     * @param blurMaxHeight      模糊显示最大高度
     * @param percentY           当小于等于1(1为100%)则为顶部View
     * @param visibilityCallback 状态回调
     */
    public static void computeBlur(float offsetY, int bottomDistance, float blurMaxHeight, float percentY,
        BlurCallback visibilityCallback) {
        float blur;
        // A zero or negative offset is handled as the top view, and only when percentY is at most
        // 1; a percentY above 1 produces no callback.
        if (offsetY <= 0) {
            if (percentY <= 1) {
                // blur = min(|offsetY| + percentY × max, max) / max. For example, offset −3,
                // percentY 0 and max 12 give 0.25, while offset −6 with percentY 0.5 reaches 1.0.
                blur = Math.min(Math.abs(Math.abs(offsetY) + percentY * blurMaxHeight), blurMaxHeight) / blurMaxHeight;

                //取小数点后两位小数
                blur = (float)(Math.round(blur * 100.0) / 100.0);
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("BaseZalriNix", "顶部view模糊百分比：" + blur);
                }
                if(IS_LEGACY_ROM) {
                    // On legacy ROMs the top fraction is snapped, so 0.25 becomes 0 and only 1
                    // stays 1.
                    blur = blur <1?0:1;
                }
                visibilityCallback.onBlurChanged(blur);
            }

        } else{
            // A non-positive bottomDistance ends the bottom case early.
            if (bottomDistance <= 0) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("bottomDistance >= 0");
                }
                return;
            }

            // For example, bottomDistance 100, offsetY 106 and max 12 give valueY 6 and blur 6,
            // which rounds to 0.5. A valueY outside 0 to max skips the rounding.
            float valueY = bottomDistance - offsetY + blurMaxHeight;
            blur = blurMaxHeight - valueY;
            if (bottomDistance > 0 && 0 <= valueY && valueY <= blurMaxHeight) {
                //取小数点后两位小数
                blur = (float)(Math.round(blur / blurMaxHeight * 100.0) / 100.0);
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("BaseZalriNix", "底部view模糊百分比：" + blur);
                }
            }
        }
    }
}
