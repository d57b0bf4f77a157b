/*
 * Keeps a ViewAttr per view and sets padding from dimension resources. The map's keys are weak, so
 * a view's entry goes away once the view itself is no longer reachable.
 */
package com.torviria.resmap.attr;

import android.view.View;

import com.torviria.core.utils.VResUtils;

import java.util.Map;
import java.util.WeakHashMap;

public class ParserUtil {
    private static final Map<View, ViewAttr> sViewAttrs = new WeakHashMap<>();

    public static ViewAttr getOrCreateViewAttr(View view) {
        // The same ViewAttr comes back for the same view, and the first call creates it.
        ViewAttr attr = sViewAttrs.get(view);
        if (attr == null) {
            attr = new ViewAttr();
            sViewAttrs.put(view, attr);
        }
        return attr;
    }

    /** Sets the padding from dimension resources; a 0 id keeps that side's padding. */
    public static void setViewPadding(View view, int leftResId, int topResId, int rightResId, int bottomResId) {
        if (view == null) {
            return;
        }
        // For example, ids (0, R, 0, 0) set only the top from R and keep the left, right and
        // bottom padding.
        view.setPadding(pick(view, leftResId, view.getPaddingLeft()), pick(view, topResId, view.getPaddingTop()),
                pick(view, rightResId, view.getPaddingRight()), pick(view, bottomResId, view.getPaddingBottom()));
    }

    private static int pick(View view, int resId, int current) {
        return resId == 0 ? current : VResUtils.getDimensionPixelSize(view.getContext(), resId);
    }
}
