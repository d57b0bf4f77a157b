/*
 * View that draws another view into its own canvas and sizes itself exactly to that view's
 * measured size; targetHidden suppresses the drawing.
 */
package com.torviria.widget.search;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class FakeView extends android.view.View {
    public View targetView;
    public boolean targetHidden;

    public FakeView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (targetView != null && !targetHidden) {
            targetView.draw(canvas);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // targetView must be set and measured first, since its measured width and height are read
        // without a null check.
        super.onMeasure(MeasureSpec.makeMeasureSpec(targetView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(targetView.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }
}
