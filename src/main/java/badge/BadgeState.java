/*
 * Holds per-badge drawing state: style table, scale, paints, a visible flag starting true, and a
 * weak reference to the host drawable, so this state does not by itself keep the drawable alive.
 */
package badge;

import style.TextStyle;

import app.badge.BadgeDrawable;

import android.graphics.Paint;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public final class BadgeState {
    public TextStyle stateTable;
    public float scale;
    public final CheckStateDelegate stateAdapter = new CheckStateDelegate(this);

    public Paint paint;
    public final TextPaint textPaint = new TextPaint(1);

    public boolean visible = true;

    public WeakReference<BadgeDrawable> hostRef = new WeakReference(null);

    public BadgeState(BadgeDrawable host) {
        this.hostRef = new WeakReference(host);

    }
}
