package com.torviria.widget.components.switches;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.widget.events.SwitchItem;

/**
 * The switch that list rows carry: a holder for one SwitchItem (a VMoveBoolButton through
 * app.control.SwitchViewWrapper) that com.torviria.widget.listitem.VListBase builds and fills.
 * The members keep the names its callers use.
 */
public class VLoadingMoveBoolButton extends RelativeLayout {
    /** Set by the screens: whether an old ROM may use its own switch instead. */
    public static boolean OooO0o;

    /** Display density. */
    public float OooO00o;
    public Context OooO0O0;
    /** The ROM version the switch is styled for. */
    public float OooO0OO;
    public SwitchItem OooO0Oo;
    /** The switch item's view. */
    public View OooO0o0;

    public VLoadingMoveBoolButton(Context context) {
        super(context);
    }

    /** Sets the switch on or off. */
    public void OooO00o(boolean checked) {
        if (OooO0Oo != null) {
            OooO0Oo.setChecked(checked);
        }
    }

    /** As large as its switch, which fills it (VListBase gives the switch MATCH_PARENT). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (OooO0o0 == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        OooO0o0.measure(unspecified, unspecified);
        super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(OooO0o0.getMeasuredWidth(), widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resolveSize(OooO0o0.getMeasuredHeight(), heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (OooO0Oo != null) {
            OooO0Oo.setEnabled(enabled);
        }
    }
}
