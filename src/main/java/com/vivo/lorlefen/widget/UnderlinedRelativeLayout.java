/*
 * A RelativeLayout that can paint a divider near its bottom edge. Each layout derives the line's
 * ends from padding, layout direction and measured height, and an optional anchorView replaces the
 * horizontal ends with positions beside that view. Drawing happens only when dividerEnabled is set
 * and the card style is active, and in that style the layout also scrolls its content by half the
 * top and bottom padding difference.
 */
package com.vivo.lorlefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torviria.core.utils.VResUtils;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;

public class UnderlinedRelativeLayout extends RelativeLayout {

    /**
     * This is false by default; while it is false, onDraw skips all line work.
     */
    public boolean dividerEnabled = false;
    public final float dividerHeight;
    /**
     * Callers set this to start the line after the view's right edge in LTR, or to end it before
     * its left edge in RTL.
     */
    public View anchorView;
    public float lineEndX;
    public float lineEndY;
    public float lineStartX;
    public float lineStartY;
    public final Paint dividerPaint;
    public final int dividerColorId = R.color.torviria_vlistitem_divider_color;

    // 构造函数：初始化画笔
    public UnderlinedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerHeight = getResources().getDimension(R.dimen.torviria_vlistitem_divider_line_height_rom13_5);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(VResUtils.getColor(getContext(), dividerColorId)); // 下划线颜色
        dividerPaint.setStrokeWidth(VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_vlistitem_divider_line_stroke_rom13_5)); // 下划线粗细
    }

    public final void updateLinePosition() {
        if (anchorView != null) {
            if (isLayoutRtl()) {
                // RTL模式：画线为锚点控件到布局起始边（左侧）
                lineStartX = 0;
                // RTL example: anchor left 200 and margin 16 give lineEndX 184.
                lineEndX = anchorView.getLeft() - (float) VResUtils.getDimensionPixelSize(getContext(), R.dimen.main_list_item_img_margin_end);

            } else {
                // LTR模式：画线为锚点控件到布局末尾边（右侧）
                lineStartX = anchorView.getRight() + (float) VResUtils.getDimensionPixelSize(getContext(), R.dimen.main_list_item_img_margin_end);
                // LTR example: anchor right 64 and margin 16 give lineStartX 80, and the line then
                // runs to the full measured width.
                lineEndX = getMeasuredWidth();
            }
        }
    }

    // 判断布局是否为RTL
    @Override
    public final boolean isLayoutRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 在布局上绘制下划线
        if (dividerEnabled) {
            // Re-running this per draw keeps the line beside an anchor that moved after the last
            // layout.
            updateLinePosition();
            account.security.AppUtils.applyNightMode(canvas, "android.graphics.Canvas");
            if (TorviRiaCompatKt.isCardStyle()) {
                if (getPaddingTop() != getPaddingBottom()) {
                    // For example, top 8 and bottom 21 give -13 / 2 = -6, so the line is drawn 6
                    // pixels lower, which offsets the 6-pixel upward scroll that onLayout applied
                    // for the same padding.
                    canvas.drawLine(lineStartX, lineStartY - (float) ((getPaddingTop() - getPaddingBottom()) / 2), lineEndX, lineEndY - (float) ((getPaddingTop() - getPaddingBottom()) / 2), dividerPaint);
                } else {
                    canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, dividerPaint);
                }
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int langLeft, int langRight, int langTop, int langBottom) {
        super.onLayout(changed, langLeft, langRight, langTop, langBottom);
        // 处理布局变化，重新计算线的起始/结束点
        if (isLayoutRtl()) {
            // RTL模式：起点在布局最左侧
            lineStartX = 0;
            // 终点为布局宽度减去起始内边距
            lineEndX = getMeasuredWidth() - this.getPaddingStart();
        } else {
            // LTR模式：起点为起始内边距
            lineStartX = getPaddingStart();
            // 终点在布局最右侧
            lineEndX = getMeasuredWidth();
        }
        // Called after the defaults, so an anchor, if set, wins over the padding-based X values.
        updateLinePosition();
        // 计算线的Y坐标（相对于布局顶部）
        lineEndY = getMeasuredHeight() - dividerHeight;
        // Both ends share one Y, so the line is horizontal and sits dividerHeight above the
        // measured bottom.
        lineStartY = getMeasuredHeight() - dividerHeight;
        if (TorviRiaCompatKt.isCardStyle()) {
            if (getPaddingTop() != getPaddingBottom()) {
                // The content scrolls by half the padding difference; for top 8 and bottom 21 this
                // is scrollTo(0, 6), which moves the children up 6 pixels.
                scrollTo(0, -(getPaddingTop() - getPaddingBottom()) / 2);
            } else {
                scrollTo(0, 0);
            }
        }
    }

    /**
     * Adds nothing to RelativeLayout's measuring beyond making the method final.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
