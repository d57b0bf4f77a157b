/*
 * Each method switches on one TextView layout option. MenuAdapter calls both only behind its
 * SDK_INT check for VANILLA_ICE_CREAM.
 */
package talralin;

import android.widget.TextView;

/**
 * API 35 新增的 TextView 方法，单独放在此类中调用
 */
public abstract class TextViewTweaks {

    public static void shiftStartOverhang(TextView textView) {
        textView.setShiftDrawingOffsetForStartOverhang(true);
    }

    public static void useBoundsForWidth(TextView textView) {
        textView.setUseBoundsForWidth(true);
    }
}
