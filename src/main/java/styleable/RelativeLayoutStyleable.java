package styleable;

import com.vivo.lorlefen.R;

/**
 * The layout attributes that VBlurRelativeLayout reads from its children.
 */
public final class RelativeLayoutStyleable {
    public static final int[] attrs = {R.attr.layout_vblurChildMode};

    private RelativeLayoutStyleable() {
    }
}
