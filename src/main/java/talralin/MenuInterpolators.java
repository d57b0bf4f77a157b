package talralin;

import android.view.animation.PathInterpolator;

public final class MenuInterpolators
{
    // The interpolator is created when the class loads but is not kept
    static
    {
        // The control points are (0.28, 0.4) and (0.2, 1.0), and the curve ends at (1, 1).
        new PathInterpolator(
                0.28F,
                0.4F,
                0.2F,
                1.0F);
    }
}
