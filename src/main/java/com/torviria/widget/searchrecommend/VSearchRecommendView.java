/*
 * Extends RelativeLayout; a static initializer converts the two bar sizes from dp to pixels when
 * the class loads, and the protected constructor passes a null context to the superclass, so only
 * subclasses or same-package code can create it.
 */
package com.torviria.widget.searchrecommend;

import android.content.res.Configuration;
import android.widget.RelativeLayout;

import com.torviria.core.utils.VPixelUtils;

/**
 * <p>@ClassName: VSearchRecommendView.java
 * <br>@Description: 搜索推荐view
 */
public class VSearchRecommendView extends RelativeLayout {
    private static final float BAR_WIDTH = 12;
    private static final float BAR_HEIGHT = 16;

    static {
        VPixelUtils.dp2Px(BAR_WIDTH);
        VPixelUtils.dp2Px(BAR_HEIGHT);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        throw null;
    }

    protected VSearchRecommendView() {
        super(null);
    }
}
