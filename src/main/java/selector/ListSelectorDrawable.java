/*
 * Draws a two-layer list-item background (a rounded background in layer 0 and a transparent
 * rounded overlay in layer 1) and paints a press highlight over them whose alpha is animated.
 * onStateChange turns the view's states into setSelectorActive calls. Activation runs
 * startPressAnimation, which fades a selector's opacity from 0 up to pressAlpha; deactivation
 * moves that selector into fadingSelectors and fades it back to 0. draw paints the layers, then
 * the retained fading selectors, then the current one, each with pressColor at the selector's
 * opacity. pressSelector, fadingSelectors and fadingCount are the shared state, and the layers
 * take on corner or background changes only when refreshDrawables runs.
 */
package selector;

import app.text.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.vivo.lorlefen.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Layered drawable that draws an animated press highlight over a rounded background.
 */
public final class ListSelectorDrawable extends LayerDrawable {
    /**
     * Read once when the class loads; setSelectorActive reads the source flag directly instead.
     */
    public static final boolean debugOn = VLogUtils.sIsDebugOn;

    public Context context;
    /**
     * Radius given to both layers by refreshDrawables and to rounded highlight drawing in draw.
     */
    public int cornerRadius;
    /**
     * Corner flags set by setCornerStyle, in the top-left, top-right, bottom-right, bottom-left
     * order that every setCorner call here uses; when all are false the highlight is drawn as a
     * plain rectangle.
     */
    public boolean cornerTopLeft;
    public boolean cornerTopRight;
    public boolean cornerBottomRight;
    public boolean cornerBottomLeft;
    /**
     * Highlight for the current press, null when inactive; startPressAnimation creates it on
     * demand and setSelectorActive hands it to fadingSelectors on release.
     */
    public OpacitySelectorState pressSelector;
    /**
     * Highlights fading out after release; only the first fadingCount slots are in use and the
     * array holds ten.
     */
    public SelectorState[] fadingSelectors;
    /**
     * Alpha the fade-in reaches and the fade-out starts from, derived in setPressColor; the
     * constructor leaves it at 0.
     */
    public int pressAlpha;
    public Paint paint;
    /**
     * check if selected state is allowed
     */
    public boolean allowSelectedState;
    public ColorStateList baseColor;
    /**
     * Last value given to setSelectorActive, so repeated calls with the same value do nothing.
     */
    public boolean selectorActive;
    public ColorStateList pressColor;
    public ColorStateList backgroundColor;
    public int fadingCount;
    public boolean followSystemColor;
    public VRoundedCornerDrawable cornerDrawable;
    public Bitmap bitmap;
    public int bitmapSize;
    public AnimatorSet animatorSet;
    /**
     * When false, onStateChange no longer drives the highlight.
     */
    public boolean stateAware;
    public boolean enabledFlag;
    public Handler mainHandler;
    /**
     * When true, the default, highlights are filled as plain rectangles even if corners are
     * rounded.
     */
    public boolean simpleDraw;
    public int insetStart;
    public int insetEnd;
    public boolean isGlobalTheme;
    /**
     * The colours a one-off highlight fades between.
     */
    public int highlightColorStart;
    public int highlightColorEnd;

    public ListSelectorDrawable(Context context) {
        // Picks the default item colour from the merged ROM version: one colour resource when
        // isOS4_0 holds, another otherwise.
        this(context, VResUtils.getColor(context, VRomVersionUtils.isOS4_0(VRomVersionUtils.getMergedRomVersion(context)) ? R.color.torviria_vclickdrawable_background_rom13_5 : R.color.torviria_vclickdrawable_background_rom15_0));
    }

    public ListSelectorDrawable(Context context, int itemColor) {
        // Layer 0 starts as a ColorDrawable and layer 1 as a rounded drawable of radius 0;
        // refreshDrawables reconfigures or replaces both.
        super(new Drawable[]{new ColorDrawable(), new VRoundedCornerDrawable(0, 0)});
        ColorStateList list = ColorStateList.valueOf(itemColor);
        pressAlpha = 0;
        allowSelectedState = true;
        selectorActive = false;
        pressColor = ColorStateList.valueOf(0xfff2f2f2);
        backgroundColor = ColorStateList.valueOf(Color.TRANSPARENT);
        fadingCount = 0;
        followSystemColor = VThemeIconUtils.getFollowSystemColor();
        stateAware = true;
        simpleDraw = true;
        insetStart = 0;
        insetEnd = 0;
        cornerDrawable = new VRoundedCornerDrawable(0, 0);
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        if (list == null) {
            throw new IllegalArgumentException("VivoListViewSelectorDrawable requires a non-null color");
        }
        this.baseColor = list;
        // Registers for system colour updates with the current followSystemColor setting.
        ColorStateListener mColorStateListener = new ColorStateListener(this, context);
        VThemeIconUtils.setSystemColorOS4(context, followSystemColor, mColorStateListener);
        VLogUtils.d(VTAG, VTAG);
    }

    /**
     * Reads the pixel at the bitmap's centre; any exception from getPixel is rethrown as a
     * RuntimeException with a fixed message.
     */
    public static int getCentralPixelColor(ListSelectorDrawable drawable, Bitmap bitmap) {
        int pixelValue = 0;
        // Odd sizes round down: width 5 gives x 2, width 4 gives x 2.
        final int centerX = bitmap.getWidth() / 2;
        final int centerY = bitmap.getHeight() / 2;
        try {
            pixelValue = bitmap.getPixel(centerX, centerY);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read pixel color from bitmap");
        }
        VLogUtils.i(VTAG, "getCentralPixelColorFromBitmap title pixelValue:" + Integer.toHexString(pixelValue));
        return pixelValue;
    }

    /**
     * Builds a card background from the shared radius and card colour: style 1 keeps the
     * drawable's own corner setting, 2 rounds the top pair, 3 the bottom pair, and any other style
     * uses radius 0.
     */
    public static VRoundedCornerDrawable createCornerDrawable(ContextBridge contextBridge, int cardStyle) {
        int cornerRadius = VResUtils.getDimensionPixelSize(contextBridge, R.dimen.torviria_vclickdrawable_radius);
        int cardDefaultBackgroundColor = VResUtils.getColor(contextBridge, R.color.torviria_vclickdrawable_card_default_background);
        VRoundedCornerDrawable cornerDrawable;
        if (cardStyle == 1) {
            cornerDrawable = new VRoundedCornerDrawable(cornerRadius, cardDefaultBackgroundColor);
        } else if (cardStyle == 2) {
            cornerDrawable = new VRoundedCornerDrawable(cornerRadius, cardDefaultBackgroundColor);
            cornerDrawable.setCorner(true, true, false, false);
        } else if (cardStyle == 3) {
            cornerDrawable = new VRoundedCornerDrawable(cornerRadius, cardDefaultBackgroundColor);
            cornerDrawable.setCorner(false, false, true, true);
        } else {
            cornerDrawable = new VRoundedCornerDrawable(0, cardDefaultBackgroundColor);
            cornerDrawable.setCorner(false, false, true, true);
        }
        return cornerDrawable;
    }

    /**
     * Rebuilds both layers from cornerRadius, the corner flags and backgroundColor, reusing a
     * VRoundedCornerDrawable already in a slot when there is one.
     */
    public void refreshDrawables() {
        VRoundedCornerDrawable backgroundDrawable = null;
        // A transparent background on API 29 (Q) or later leaves backgroundDrawable null, so layer
        // 0 is set to null; otherwise the background's default colour fills layer 0.
        if (!(backgroundColor.getDefaultColor() == Color.TRANSPARENT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            Drawable drawable = getDrawable(0);
            if (drawable instanceof VRoundedCornerDrawable) {
                backgroundDrawable = (VRoundedCornerDrawable) drawable;
            }
            if (backgroundDrawable == null) {
                backgroundDrawable = new VRoundedCornerDrawable(cornerRadius, backgroundColor.getDefaultColor());
                backgroundDrawable.setCorner(cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
            } else {
                backgroundDrawable.setRadius(cornerRadius);
                backgroundDrawable.setColor(backgroundColor.getDefaultColor());
                backgroundDrawable.setCorner(cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
            }
        }
        setDrawable(0, backgroundDrawable);
        // Layer 1 is always set transparent; the highlight itself is painted in draw, not by this
        // layer.
        VRoundedCornerDrawable selectorDrawable = null;
        Drawable drawable = getDrawable(1);
        if (drawable instanceof VRoundedCornerDrawable) {
            selectorDrawable = (VRoundedCornerDrawable) drawable;
        }
        if (selectorDrawable == null) {
            selectorDrawable = new VRoundedCornerDrawable(cornerRadius, Color.TRANSPARENT);
            selectorDrawable.setCorner(cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
        } else {
            selectorDrawable.setRadius(cornerRadius);
            selectorDrawable.setColor(Color.TRANSPARENT);
            selectorDrawable.setCorner(cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
        }
        setDrawable(1, selectorDrawable);
        super.invalidateSelf();
    }

    /**
     * Cancels each fading selector's animations and empties the list; the null check covers an
     * array never allocated, when count is also 0.
     */
    public void resetFadingSelectors() {
        final int count = fadingCount;
        final SelectorState[] entries = fadingSelectors;
        for (int i = 0; i < count; i++) {
            SelectorState entry = entries[i];
            entry.cancelAnimations();
        }
        if (entries != null) Arrays.fill(entries, 0, count, null);
        fadingCount = 0;
        super.invalidateSelf();
    }

    public void invalidateLayers() {
        super.invalidateSelf();
    }

    /**
     * Replaces the overlay layer; a later refreshDrawables reconfigures it if it is a
     * VRoundedCornerDrawable and replaces it otherwise.
     */
    public void setOverlayDrawable(final VRoundedCornerDrawable drawable) {
        setDrawable(1, drawable);
        super.invalidateSelf();
    }

    /**
     * Only the alpha of the pressed-state colour is kept in pressAlpha; the hue is looked up again
     * at each draw. For 0x33000000 pressAlpha becomes 0x33, that is 51, so highlights fade up to
     * 51.
     */
    public void setPressColor(ColorStateList color) {
        if (color == null) {
            throw new IllegalArgumentException("color cannot be null");
        }
        pressColor = color;
        // Falls back to the default colour when the list has no pressed entry.
        int pressColor = color.getColorForState(new int[]{android.R.attr.state_pressed},
                color.getDefaultColor());
        pressAlpha = Color.alpha(pressColor);
        if (debugOn) {
            StringBuilder builder = new StringBuilder("pressColor:");
            StringUtils.appendHex(pressColor, builder, "  mPressAlpha:");
            VLogUtils.d(VTAG, builder.append(pressAlpha).append(" this:").append(this).toString());
        }
        super.invalidateSelf();
    }

    public void setSelectorActive(final boolean active) {
        if (VLogUtils.sIsDebugOn) {
            StringUtils.logBoolean(new StringBuilder().append(this).append(" setSelectorActive active=").append(active).append(",mSelectorActive="), selectorActive, VTAG);
        }
        // Acts only on a change, so repeated true calls do not restart the fade-in.
        if (selectorActive != active) {
            selectorActive = active;
            if (active) {
                startPressAnimation();
            } else {
                final OpacitySelectorState pressSelector = this.pressSelector;
                // Nothing to fade when startPressAnimation declined to create a selector;
                // selectorActive is already false.
                if (pressSelector == null) return;
                // startPressAnimation creates a selector only while fadingCount is below 10, and
                // only this branch appends and then clears pressSelector, so the append stays
                // within the ten slots.
                if (fadingSelectors == null) fadingSelectors = new SelectorState[10];
                fadingSelectors[fadingCount++] = pressSelector;
                // Fades from the target alpha to 0, not from the selector's present opacity.
                final int[] frames = {pressSelector.owner.pressAlpha, 0};
                final ObjectAnimator alphaFadeOut = ObjectAnimator.ofInt(pressSelector, OpacitySelectorState.OPACITY, frames);
                OpacitySelectorState.setAnimatorConfig(alphaFadeOut, false);
                alphaFadeOut.addListener(pressSelector.hoverAnimatorListener);
                // timestamp holds the start time stored by startPressAnimation, so this is the time
                // the highlight has been shown. Pressed 30 ms before release gives a delay of 70
                // ms; at 100 ms or more, or a non-positive difference, the fade starts at once.
                final long timeSinceEnter = AnimationUtils.currentAnimationTimeMillis() - pressSelector.timestamp;
                // Keep the highlight for at least 100 ms after it started before fading out.
                alphaFadeOut.setStartDelay(timeSinceEnter > 0 && timeSinceEnter < 100 ? 100 - timeSinceEnter : 0);
                alphaFadeOut.start();
                // Kept so cancelAnimations and a later restart can stop this fade.
                pressSelector.animatorList.add(alphaFadeOut);
                // The next press builds a fresh selector while this one keeps fading.
                this.pressSelector = null;
            }
        }
    }

    public void startPressAnimation() {
        // With ten highlights already fading, no selector is created for this press.
        if (fadingCount >= 10) return;
        if (pressSelector == null) pressSelector = new OpacitySelectorState(this);
        pressSelector.owner.invalidateLayers();
        OpacitySelectorState selector = pressSelector;
        // Stamped for the minimum display delay computed in setSelectorActive.
        selector.timestamp = AnimationUtils.currentAnimationTimeMillis();
        // If animations are already running, cancel them and start over.
        ArrayList<Animator> animators = selector.animatorList;
        for (int i = 0; i < animators.size(); i++) {
            animators.get(i).cancel();
        }
        animators.clear();
        // Always restarts from 0, so re-pressing during a fade-in begins again from invisible.
        final int[] frames = {0, selector.owner.pressAlpha};
        final ObjectAnimator alphaFadeIn = ObjectAnimator.ofInt(selector, OpacitySelectorState.OPACITY, frames);
        OpacitySelectorState.setAnimatorConfig(alphaFadeIn, true);
        alphaFadeIn.start();
        animators.add(alphaFadeIn);
    }

    /**
     * Only sets the corner flags; draw uses them at once, but the layers change only on the next
     * refreshDrawables. Type 1 rounds all four corners, 2 the top pair, 3 the bottom pair, any
     * other none.
     */
    public void setCornerStyle(int type) {
        switch (type) {
            case 1:
                cornerTopLeft = true;
                cornerTopRight = true;
                cornerBottomRight = true;
                cornerBottomLeft = true;
                break;
            case 2:
                cornerTopLeft = true;
                cornerTopRight = true;
                cornerBottomRight = false;
                cornerBottomLeft = false;
                break;
            case 3:
                cornerTopLeft = false;
                cornerTopRight = false;
                cornerBottomRight = true;
                cornerBottomLeft = true;
                break;
            default:
                cornerTopLeft = false;
                cornerTopRight = false;
                cornerBottomRight = false;
                cornerBottomLeft = false;
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Layers are painted first, so the highlight lies above both the background and the
        // overlay.
        super.draw(canvas);
        final SelectorState[] entries = fadingSelectors;
        final int N = fadingCount;
        // Compacts the list in place, keeping entries whose running flag is false in their order
        // and nulling the tail. With [A running, B, C] and N of 3 the list becomes [B, C, null]
        // and fadingCount 2.
        int j = 0;
        for (int i = 0; i < N; i++) {
            SelectorState entry = entries[i];
            if (!entry.running) {
                entries[j++] = entry;
            }
        }
        for (int i = j; i < N; i++) {
            entries[i] = null;
        }
        fadingCount = j;
        if (pressSelector == null && j <= 0) {
            return;
        }
        // Colour for the current state, 0xfff2f2f2 when none matches; setAlpha below then replaces
        // its alpha with each selector's opacity.
        int pressColor = this.pressColor.getColorForState(getState(), 0xfff2f2f2);
        Paint p = obtainPaint();
        p.setColor(pressColor);
        boolean simpleDraw = this.simpleDraw;
        // Fading highlights are drawn before the current one, so a fresh press lies on top.
        if (j > 0) {
            SelectorState rect[] = fadingSelectors;
            for (int i = 0; i < j; i++) {
                // Rounded drawing is used only when some corner is rounded and simpleDraw is off;
                // otherwise the selector owner's bounds are filled as a rectangle.
                boolean useRound = cornerTopLeft || cornerTopRight
                        || cornerBottomRight || cornerBottomLeft;
                if (!useRound || simpleDraw) {
                    OpacitySelectorState selector = (OpacitySelectorState) rect[i];
                    selector.trimFinished();
                    p.setAlpha(selector.opacity);
                    canvas.drawRect(selector.owner.getBounds(), p);
                } else rect[i].draw(canvas, p, cornerRadius, cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
            }
        }
        OpacitySelectorState pressSelector = this.pressSelector;
        if (pressSelector != null) {
            boolean useRound = cornerTopLeft || cornerTopRight ||
                    cornerBottomRight || cornerBottomLeft;
            if (!useRound || simpleDraw) {
                pressSelector.trimFinished();
                p.setAlpha(pressSelector.opacity);
                canvas.drawRect(pressSelector.owner.getBounds(), p);
            } else pressSelector.draw(canvas, p, cornerRadius, cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline is the full bounds as a rectangle, without the corner radius; alpha 255 maps
        // to 1.0.
        final Rect bounds = getBounds();
        outline.setRect(bounds);
        outline.setAlpha(getAlpha() / 255f);
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // With a theme the attributes are resolved against it; without one the raw resource values
        // are read.
        TypedArray a;
        a = theme == null ? r.obtainAttributes(attrs, ThemeAttrs.ATTRS)
                : theme.obtainStyledAttributes(attrs, ThemeAttrs.ATTRS, 0, 0);
        // Stack padding mode is set before the layers are inflated.
        super.setPaddingMode(PADDING_MODE_STACK);
        super.inflate(r, parser, attrs, theme);
        // Index 0 of ThemeAttrs.ATTRS holds the press colour; it replaces pressColor only when
        // present.
        ColorStateList pressColor = a.getColorStateList(0);
        if (pressColor != null)
            this.pressColor = pressColor;
        a.recycle();
    }

    /**
     * Always stateful, so state changes reach onStateChange.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void jumpToCurrentState() {
        // Stops the press fade but keeps its selector, and clears every fading highlight.
        super.jumpToCurrentState();
        if (pressSelector != null) pressSelector.cancelAnimations();
        resetFadingSelectors();
    }

    @Override
    public void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // Each selector owner is invalidated so highlights redraw at the new bounds.
        if (pressSelector != null) pressSelector.owner.invalidateLayers();
        int count = fadingCount;
        SelectorState[] entries;
        if (count > 0) {
            entries = fadingSelectors;
            for (int i = 0; i < count; i++) {
                SelectorState entry = entries[i];
                ((OpacitySelectorState) entry).owner.invalidateLayers();
            }
        }
        super.invalidateSelf();
    }

    @Override
    public boolean onStateChange(final int[] states) {
        boolean enabled = false;
        boolean focused = false;
        boolean pressed = false;
        boolean hovered = false;
        boolean selected = false;
        boolean activated = false;
        // state_active is counted as selected.
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused) {
                focused = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_hovered) {
                hovered = true;
            } else if (state == android.R.attr.state_selected || state == android.R.attr.state_active) {
                selected = true;
            } else if (state == android.R.attr.state_activated) {
                activated = true;
            }
        }
        if (debugOn) {
            VLogUtils.d(VTAG, "enabled:" + enabled + " focused:" + focused + " pressed:" + pressed
                    + " hovered:" + hovered + " selected:" + selected + " activated:" + activated + " color:" + Integer.toHexString(pressColor.getColorForState(getState(), 0xfff2f2f2)));
        }
        // Shows the highlight when enabled and pressed or hovered, or, if allowSelectedState
        // holds, enabled and selected or activated. {enabled, pressed} gives true; {pressed} alone
        // gives false because enabled is missing.
        if (stateAware) {
            setSelectorActive((enabled && pressed) || (enabled && hovered) ||
                    (enabled && selected && allowSelectedState) || (enabled && activated && allowSelectedState));
        }
        return super.onStateChange(states);
    }

    /**
     * Alpha requests are ignored; highlight alpha comes only from selector opacity.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /** The fill paint for the press highlight, made on first use. */
    private Paint obtainPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        return paint;
    }

    /**
     * The filter goes to the highlight paint only, not to the layers.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        obtainPaint().setColorFilter(cf);
        super.invalidateSelf();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Hiding drops the press selector and all fading ones so nothing resumes later; becoming
        // visible restarts the press highlight if still active, then jumpToCurrentState cancels
        // its animations and clears fading entries.
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            if (pressSelector != null) {
                pressSelector.cancelAnimations();
                pressSelector = null;
                selectorActive = false;
            }
            resetFadingSelectors();
        } else if (changed) {
            if (selectorActive) startPressAnimation();
            jumpToCurrentState();
        }
        return changed;
    }

    /**
     * No fields are set here: pressColor and mainHandler stay null, stateAware is false so state
     * changes never drive the highlight, and every corner flag is false.
     */
    public ListSelectorDrawable(Drawable[] drawables) {
        super(drawables);
    }

    /**
     * Tag for every log call here.
     */
    protected static final String VTAG = "vclickdrawable_5.0.1.3";
}
