/*
 * RelativeLayout params built from XML attributes, with an extra int field attr0 that this
 * constructor leaves at 0.
 */
package zalrinix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public final class BlurLayoutParams extends RelativeLayout.LayoutParams {
    public int attr0;
    public BlurLayoutParams(Context c, AttributeSet a) { super(c, a); }
}
