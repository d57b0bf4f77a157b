package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.resmap.bridge.ContextBridge;

/**
 * Hands the widgets the context to read resources through. The widgets pick their ROM- and
 * device-specific resources (the _rom13_5, _rom15_0, pad variants) themselves, so the bridge reads
 * the app's resources as they are.
 */
public class ResMapManager {
    public static ContextBridge byRomVer(Context context) {
        return context instanceof ContextBridge ? (ContextBridge) context : new ContextBridge(context);
    }

    public static ContextBridge byDeviceType(Context context) {
        return byRomVer(context);
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] attrIds, int defStyleAttr,
            int defStyleRes) {
        return context.obtainStyledAttributes(attrs, attrIds, defStyleAttr, defStyleRes);
    }
}
