package com.torviria.resmap.attr;

/**
 * Whether a view's padding and margin follow the resources they came from (ViewAttrConstant modes).
 */
public class ViewAttr {
    private int mPaddingActiveMode = ViewAttrConstant.ACTIVE_MODE_ON;
    private int mMarginActiveMode = ViewAttrConstant.ACTIVE_MODE_ON;

    public void setPaddingActiveMode(int mode) {
        mPaddingActiveMode = mode;
    }

    public void setMarginActiveMode(int mode) {
        mMarginActiveMode = mode;
    }
}
