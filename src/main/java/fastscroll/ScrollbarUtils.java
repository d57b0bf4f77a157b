/*
 * Static helpers for the scrollbar. They convert dp to pixels, build a thin rounded indicator
 * drawable inset toward one side, and detect a flip phone's outer screen, which widens that inset.
 * The class also holds one shared PopupViewStyler instance.
 */
package fastscroll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Display;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;

public abstract class ScrollbarUtils {
    public static final PopupViewStyler sConfig = new PopupViewStyler();

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3 dp at
        // density 2.75 gives 8.25 + 0.5 = 8.75, which truncates to 8.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    // placement 为 1 时在起始侧留出间距，否则在末尾侧；翻盖外屏上间距更大
    public static LayerDrawable createIndicatorDrawable(
            Context context,
            int placement,
            int color
    ) {
        final int width = dpToPx(context, 2);
        final float radius = dpToPx(context, 10);

        GradientDrawable drawable = new GradientDrawable();
        // A height of -1 gives the drawable no intrinsic height, so vertically it takes whatever
        // bounds it is given.
        drawable.setSize(width, -1);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);

        LayerDrawable layer = new LayerDrawable(new Drawable[]{drawable});
        if (placement == 1) layer.setLayerInsetStart(0, isOnFlipSubScreen(context) ? dpToPx(context, 3) : dpToPx(context, 2));
        else layer.setLayerInsetEnd(0, isOnFlipSubScreen(context) ? dpToPx(context, 3) : dpToPx(context, 2));

        return layer;
    }

    public static boolean isOnFlipSubScreen(Context context) {
        Display display;
        try {
            // Context.getDisplay needs API 30, so older versions get null here and report false.
            display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? context.getDisplay() : null;
        } catch (Exception e) {
            VLogUtils.d("mContext.getDisplay() == null, pkgName = " + context.getPackageName());
            return false;
        }
        return display != null && VDeviceUtils.isFlip() && display.getDisplayId() == 1;
    }
}
