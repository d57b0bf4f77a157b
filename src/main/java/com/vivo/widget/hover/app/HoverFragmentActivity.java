/*
 * FragmentActivity base that adds a HoverEffect on tablets and does nothing extra elsewhere.
 * onCreate reads the device type by reflection, sets isTablet, and creates either a decor-view
 * effect with a MultiShadowHelper or a bare one. Pointer-class hover and touch events go to the
 * effect before normal dispatch, while resume, focus change and destroy update, reset or release
 * it, gated on isTablet. Unlike the dispatch and focus methods, onCreate, onResume and onDestroy
 * are not final here, so overrides must call super to keep this wiring.
 */
package com.vivo.widget.hover.app;

import experience.util.FontSizeUtils;

import android.os.Bundle;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.core.MultiShadowHelper;

public abstract class HoverFragmentActivity extends FragmentActivity implements Window.Callback {
    /**
     * Assigned in onCreate only; an override of onCreate that skips super leaves it false.
     */
    public boolean isTablet;
    /**
     * Null until onCreate; non-tablets get a bare instance the callbacks here never use.
     */
    public HoverEffect hoverEffect;

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Only pointer-class sources count. Only hover enter, move and exit are
        // forwarded, and always before the normal dispatch.
        if (isTablet && (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_EXIT) {
                hoverEffect.dispatchHoverEvent(event);
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // As with hover, touch events are forwarded only from sources with the pointer class bit.
        if (isTablet && (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = event.getAction();
            // Down, move, up and cancel are forwarded so the effect can track
            // presses.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                hoverEffect.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isTablet) {
            return;
        }
        hoverEffect.resetPointer(hasFocus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isTablet) {
            return;
        }
        hoverEffect.destroyEffect();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isTablet) {
            return;
        }
        hoverEffect.updateEffectState();
    }

    @Override
    public void onCreate(Bundle bundle) {
        String str = null;
        super.onCreate(bundle);
        // When this yields null, str stays null and isTablet ends up false.
        Object invokeNoArgMethod = FontSizeUtils.invokeNoArgMethod("android.util.FtDeviceInfo", "getDeviceType", null);
        if (invokeNoArgMethod != null) {
            str = (String) invokeNoArgMethod;
        }
        // Only the exact string "tablet" sets isTablet; a non-String result would already fail the
        // cast above.
        if (isTablet = "tablet".equals(str)) {
            hoverEffect = new HoverEffect((ViewGroup) getWindow().getDecorView());
            hoverEffect.setHoverEventHelper(new MultiShadowHelper(this));
            // Returns so the bare effect below doesn't replace the tablet one.
            return;
        }
        hoverEffect = new HoverEffect();
    }
}
