package com.torviria.widget.components.switches;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.widget.events.SwitchItem;

/**
 * The switch that list rows carry: a holder for one SwitchItem (a VMoveBoolButton through
 * app.control.SwitchViewWrapper) that com.torviria.widget.listitem.VListBase builds and fills.
 */
public class VLoadingMoveBoolButton extends RelativeLayout {
    /** Set by the screens: whether an old ROM may use its own switch instead. */
    public static boolean compatible;

    /** Display density. */
    public float density;
    public Context themeContext;
    /** The ROM version the switch is styled for. */
    public float romVersion;
    public SwitchItem switchItem;
    /** The switch item's view. */
    public View switchView;

    public VLoadingMoveBoolButton(Context context) {
        super(context);
    }

    /** Sets the switch on or off. */
    public void setChecked(boolean checked) {
        if (switchItem != null) {
            switchItem.setChecked(checked);
        }
    }

    /** As large as its switch, which fills it (VListBase gives the switch MATCH_PARENT). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (switchView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        switchView.measure(unspecified, unspecified);
        super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(switchView.getMeasuredWidth(), widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resolveSize(switchView.getMeasuredHeight(), heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (switchItem != null) {
            switchItem.setEnabled(enabled);
        }
    }
}
