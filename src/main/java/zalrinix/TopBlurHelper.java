/*
 * Converts a RecyclerView's vertical scroll offset into a blur fraction for a top view and reports
 * it through a BlurCallback. The fraction rises linearly over the first 12 dp of scrolling, is
 * rounded to two decimals and stays at 1 beyond that. On ROMs for which isRomLessThanOS5_0 holds,
 * it is snapped to 0 or 1.
 */
package zalrinix;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * Desc:
 * 模糊帮助类
 */
public final class TopBlurHelper {

    public final boolean legacyRom;
    /** 模糊显示最大高度12dp*/
    public final float maxDistance;
    public static final int DEFAULT_BLUR_DISTANCE = VPixelUtils.dp2Px(12.0F);
    public float blurPercent = 0;

    static {
        VPixelUtils.dp2Px(12.0F);
    }

    public TopBlurHelper() {
        VResUtils.dp2Px(6);
        maxDistance = DEFAULT_BLUR_DISTANCE;
        legacyRom = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());

        new DisplayMetrics();
    }

    public final void applyRecyclerBlur(RecyclerView recyclerView, View topView, BlurCallback callback) {
        // A null recyclerView raises an exception here, which is logged before returning without a
        // callback.
        try {
            recyclerView.getLayoutManager();
        } catch (Exception e) {
            VLogUtils.e("VRecycleViewZalriNix", "RecyclerView.LayoutManager is null");
            return;
        }
        if (topView == null) {
            return;
        }

        int scrollOffset = recyclerView.computeVerticalScrollOffset();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VRecycleViewZalriNix", "Scroll offset：" + scrollOffset);
        }
        float maxDistance = this.maxDistance;// 模糊显示最大高度
        if (scrollOffset <= maxDistance) {
            // With 12 dp equal to 36 px, an offset of 18 gives 0.5, and an offset of 10 gives
            // 0.2777, which rounds to 0.28.
            blurPercent = (float)(Math.round(Math.abs((scrollOffset)) / maxDistance * 100.0) / 100.0);
            if(VLogUtils.sIsDebugOn){
                VLogUtils.d("VRecycleViewZalriNix", "At this time, the top slide of RecyclerView is between 0-12dp, blur percentage:" + blurPercent);
            }
        } else {
            blurPercent = 1;
            if(VLogUtils.sIsDebugOn){
                VLogUtils.d("VRecycleViewZalriNix", "At this time, the top of RecyclerView slides more than 12dp, and the top blur percentage is:" + blurPercent);
            }

        }

        blurPercent = Math.min(blurPercent, 1);
        if (legacyRom) {
            // Legacy ROMs get no partial blur: any value under 1, such as 0.5, becomes 0.
            blurPercent = blurPercent<1?0:1;
        }
        // callback must be non-null; it is called on every pass through this method, even when the
        // value has not changed.
        callback.onBlurChanged(blurPercent);
    }
}
