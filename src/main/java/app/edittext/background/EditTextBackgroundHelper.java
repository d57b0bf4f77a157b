/*
 * Builds and keeps the background of one VEditText from the settings in an EditTextStyle. The
 * constructor fills the style with defaults. buildBackground turns the style into a
 * VRoundedCornerDrawable with stroke and fill color lists, wraps it in a RoundedInsetDrawable with
 * hidden sides and insets, and sets it on the view. applyBackground only changes the corner radius
 * of a background that buildBackground already installed. Both methods return early unless the
 * style reports isActive.
 */
package app.edittext.background;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.edittext.VEditText;
import com.vivo.lorlefen.R;

public final class EditTextBackgroundHelper {
    public final VEditText editText;
    public final Context context;
    public final EditTextStyle style;
    public final ViewState hoverState;
    public final ViewState focusState;
    public final ViewState pressedState;
    public final ViewState disabledState;
    public final ViewState activeState;

    static {
        VPathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f);
    }

    /**
     * Seeds the style with defaults: transparent stroke and fill, width and height of -1 for
     * setSize, no hidden sides and strokeMode 0. The context comes from the view, so the view must
     * not be null.
     */
    public EditTextBackgroundHelper(VEditText view) {
        EditTextStyle editTextStyle = new EditTextStyle(view.getContext());
        editTextStyle.followSystemFillet = VThemeIconUtils.getFollowSystemFillet();
        editTextStyle.strokeMode = 0;
        editTextStyle.width = -1;
        editTextStyle.height = -1;
        editTextStyle.hiddenSides = 0;
        editTextStyle.strokeColorRes = android.R.color.transparent;
        editTextStyle.fillColorRes = android.R.color.transparent;
        editTextStyle.fillColorSecondaryRes = android.R.color.transparent;
        // Integer.MIN_VALUE tells applyInsets to use the view's own start or end padding instead.
        editTextStyle.paddingStartOverride = Integer.MIN_VALUE;
        editTextStyle.paddingEndOverride = Integer.MIN_VALUE;
        editTextStyle.useCustomPadding = false;
        this.style = editTextStyle;
        this.hoverState = new ViewState(view.getContext());
        this.focusState = new ViewState(view.getContext());
        this.pressedState = new ViewState(view.getContext());
        this.disabledState = new ViewState(view.getContext());
        this.activeState = new ViewState(view.getContext());
        this.editText = view;
        this.context = view.getContext();
    }

    /**
     * Changes the corner radius of the installed background in place. It acts only when the style
     * follows the system fillet, is active, has a cornerRadiusLevel above 0 and wraps a
     * VRoundedCornerDrawable. In any other case, including before buildBackground has set
     * backgroundDrawable, it returns without change.
     */
    public final void applyBackground() {
        RoundedInsetDrawable rounded = null;
        if (this.editText != null) {
            if (!this.style.followSystemFillet || !this.style.isActive()) {
                return;
            }
            RoundedInsetDrawable bg = this.style.isActive() ? this.style.backgroundDrawable : null;
            if (bg == null || !(bg.getDrawable() instanceof VRoundedCornerDrawable)) {
                return;
            }
            int radius = this.style.getCornerRadius();
            if (this.style.cornerRadiusLevel > 0) {
                if (this.style.followSystemFillet && this.style.isActive()) {
                    if (this.style.isActive()) {
                        rounded = this.style.backgroundDrawable;
                    }
                    if (rounded != null) {
                        Drawable inner = rounded.getDrawable();
                        if (inner instanceof VRoundedCornerDrawable) {
                            VRoundedCornerDrawable corner = (VRoundedCornerDrawable) inner;
                            // mutate() comes first so the new radius does not reach other
                            // drawables sharing this drawable's constant state.
                            corner.mutate();
                            float cornerRadius = radius;
                            corner.setCornerRadius(cornerRadius);
                            rounded.mutate();
                            // The outer drawable keeps its own radii for the clip path in draw, so
                            // it needs the radius too.
                            rounded.setCornerRadius(cornerRadius);

                            VViewUtils.setViewRadius(this.editText, cornerRadius);
                        }
                    }
                }
            }
        }
    }

    public final float getRomVersion() {
        return VRomVersionUtils.getMergedRomVersion(this.editText.getContext());
    }

    public final void buildBackground() {
        View view = this.editText;
        EditTextStyle style = this.style;
        // Holding the style's lock keeps another buildBackground on this helper from interleaving
        // its writes to the style and its drawable.
        synchronized (style) {
            if (!style.isActive()) {
                return;
            }
            int radius = style.getCornerRadius();
            VRoundedCornerDrawable base = new VRoundedCornerDrawable();
            float cornerRadius = radius;
            base.setCornerRadius(cornerRadius);
            base.setSize(style.width, style.height);
            int strokeWidth = style.strokeWidth;
            boolean isError = style.isErrorState();
            ColorStateList strokeColorStateList = null;
            Context context = style.context;
            if (isError) {
                // isErrorState is true for any visible stroke color other than the red one. In
                // strokeMode 2 that case switches to the red line color. Any other mode keeps
                // strokeColorRes, like the non-error branch.
                if (style.strokeMode == 2) {
                    strokeColorStateList = StrokeColors.createColorStateList(VResUtils.getColor(context, R.color.torviria_vedittext_line_color_red_rom13_5));
                } else {
                    strokeColorStateList = StrokeColors.createColorStateList(VResUtils.getColor(context, style.strokeColorRes));
                }
            } else {
                strokeColorStateList = StrokeColors.createColorStateList(VResUtils.getColor(context, style.strokeColorRes));
            }
            base.setStroke(strokeWidth, strokeColorStateList);

            ColorStateList fillColorStateList = null;
            Context context2 = style.context;
            int fillColor = VResUtils.getColor(context2, style.fillColorRes);
            int secondaryColor = VResUtils.getColor(context2, style.fillColorSecondaryRes);
            // In strokeMode 2 a visible fill becomes a red fill, and the secondary color is
            // ignored. Its resource depends on whether the ROM version is below 5.0.
            if (fillColor != Color.TRANSPARENT && style.strokeMode == 2)
            {
                fillColorStateList = StrokeColors.createColorStateList(VResUtils.getColor(context2, VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getMergedRomVersion(context2)) ? R.color.torviria_vedittext_bg_solid_red_rom13_5 : R.color.torviria_vedittext_bg_solid_red_rom15_0));
            }
            else
            {
                if (secondaryColor == Color.TRANSPARENT) {
                    fillColorStateList = StrokeColors.createColorStateList(fillColor);
                } else {
                    // A visible secondary color takes the second slot, which StrokeColors would
                    // otherwise fill with the faded base color.
                    fillColorStateList = VViewUtils.generateStateListColors(fillColor, secondaryColor, fillColor, fillColor, fillColor);
                }
            }
            base.setColor(fillColorStateList);
            // With zero insets, InsetDrawable's own insets have no effect, and placement comes
            // from insets and strokeRect through updateBounds.
            RoundedInsetDrawable drawable = new RoundedInsetDrawable(base, 0, 0, 0, 0);
            // Value 3 sets both bits, so draw trims hidden-side strips in width and in height.
            drawable.sideFlags = 3;
            // The constructor leaves these null, and updateBounds, setCornerRadius and draw use
            // them, so they are set first.
            drawable.strokeRect = new StrokeInsets();
            drawable.insets = new Rect();
            drawable.radii = new float[8];
            drawable.clipPath = new Path();
            style.backgroundDrawable = drawable;
            style.backgroundDrawable.sideFlags = 3;
            style.backgroundDrawable.invalidateSelf();

            int hiddenSides = style.hiddenSides;

            // Bits: 8 left, 4 top, 2 right, 1 bottom
            boolean startHidden = (hiddenSides & 8) != 0;
            boolean topHidden = (hiddenSides & 4) != 0;
            boolean endHidden = (hiddenSides & 2) != 0;
            boolean bottomHidden = (hiddenSides & 1) != 0;
            // For example, hiddenSides 9 (8 + 1) hides the left and bottom strokes.
            RoundedInsetDrawable background = style.backgroundDrawable;

            StrokeInsets strokeInsets = background.strokeRect;
            strokeInsets.hideLeft = startHidden;
            strokeInsets.hideTop = topHidden;
            strokeInsets.hideRight = endHidden;
            strokeInsets.hideBottom = bottomHidden;
            // The new drawable has no View callback yet, so this returns at once. The real bounds
            // come after setBackground.
            background.updateBounds();
            background.invalidateSelf();

            style.backgroundDrawable.setCornerRadius(cornerRadius);
            RoundedInsetDrawable strokeTarget = style.backgroundDrawable;
            // Copying the width lets updateBounds push each hidden side out by exactly the drawn
            // stroke width.
            strokeTarget.strokeRect.strokeWidth = style.strokeWidth;
            strokeTarget.updateBounds();
            strokeTarget.invalidateSelf();
            view.setBackground(style.backgroundDrawable);
            ViewState.resetAll(style);
            // Runs after setBackground, which makes the view the callback, so its updateBounds can
            // measure the view.
            style.applyInsets(view);
            ViewState.resetAll(style);
        }
    }
}
