/*
 * Draws a badge (a dot, a number or short text) on a rounded PathDrawable, placed against an
 * anchor view and painted as the foreground of a parent ViewGroup. The constructor builds the
 * shape, the themed text paint and a BadgeStateHolder. Every setter writes both overrideState and
 * state before it recomputes or redraws. updateBadgeBounds turns the anchor's rect, gravity,
 * offsets and layout direction into a centre point and half sizes. draw then paints the shape and
 * centred text, optionally scaled about an anchor-edge pivot. Positioning needs attachToAnchor
 * first; without a live context and anchor, updateBadgeBounds does nothing, and invalidateSelf
 * re-resolves the background color on night-mode changes.
 */
package app.badge;

import app.dialog.DialogData;

import badge.BadgeState;
import badge.CheckStateDelegate;
import badge.Stateful;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import app.shape.path.CollectionFactory;
import app.shape.path.FixedSize;
import app.shape.path.PathDrawable;
import app.shape.path.PathDrawableState;
import app.shape.path.ShapeSpec;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vbadgedrawable.VBadgeState;
import com.vivo.lorlefen.R;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;

import appearance.ThemeColors;
import responsive.GridSystemFactory;

public final class BadgeDrawable extends Drawable implements Stateful, ViewTreeObserver.OnWindowFocusChangeListener, View.OnLayoutChangeListener {
    public final BadgeStateHolder badgeState;
    /**
     * Horizontal half extent of the badge, despite the name; badgeHalfHeight is the vertical half
     * extent and cornerRadius the shape's corner size.
     */
    public float badgeRadius;
    public float cornerRadius;
    public float badgeHalfHeight;
    /**
     * Badge centre in the parent's coordinates (or the anchor's own when there is no parent); text
     * is drawn centred on badgeX.
     */
    public float badgeX;
    public float badgeY;
    /**
     * Held weakly, so every read may return null; updateBadgeBounds returns early and getBadgeText
     * yields an empty overflow string in that case.
     */
    public final WeakReference contextRef;
    public final Rect badgeBounds;
    /**
     * When true, draw recomputes the bounds and scales the canvas by state.scale; setScale alone
     * has no visible effect otherwise.
     */
    public boolean shouldScale;
    public WeakReference anchorView;
    public WeakReference parentGroup;
    /**
     * Fixed at construction from maxCharacterCount; later changes to that count do not update it.
     */
    public final int maxBadgeNumber;
    public final PathDrawable shapeDrawable;
    public ValueAnimator animator;
    public final BadgeState textHelper;
    public final Paint backgroundPaint;
    public final boolean useLocaleFormat;
    /**
     * Last seen night-mode bits; 0 at start, so the first check against an anchor whose night bits
     * are nonzero refreshes the color.
     */
    public int lastUiMode;
    /**
     * Gates the night-mode check in invalidateSelf.
     */
    public boolean needsThemeUpdate;
    /**
     * Reused for every bounds pass; after updateBadgeBounds it holds the anchor rect that draw
     * uses to choose its scale pivot.
     */
    public final Rect anchorDrawingRect;
    public ValueAnimator scaleAnimator;

    public BadgeDrawable(Context contextref, int type) {
        this.scaleAnimator = null;
        this.anchorDrawingRect = new Rect();
        this.useLocaleFormat = true;
        this.lastUiMode = 0;
        this.needsThemeUpdate = true;
        VLogUtils.d("VBadgeDrawable", "VBadgeDrawable: vbadgedrawable_5.1.0.1-Tue PM 2024-12-24 17:41:34.748 CST +0800");
        this.contextRef = new WeakReference(contextref);
        this.badgeBounds = new Rect();
        // All corners start at size 0; the real corner size is written by updateBadgeBounds once
        // the badge height is known.
        ShapeSpec shape = new ShapeSpec();
        shape.topLeftCorner = new GridSystemFactory(5);
        shape.topRightCorner = new GridSystemFactory(5);
        shape.bottomRightCorner = new GridSystemFactory(5);
        shape.bottomLeftCorner = new GridSystemFactory(5);
        shape.topLeftSize = new FixedSize(0.0F);
        shape.topRightSize = new FixedSize(0.0F);
        shape.bottomRightSize = new FixedSize(0.0F);
        shape.bottomLeftSize = new FixedSize(0.0F);
        shape.topEdge = new CollectionFactory(0);
        shape.rightEdge = new CollectionFactory(0);
        shape.bottomEdge = new CollectionFactory(0);
        shape.leftEdge = new CollectionFactory(0);
        PathDrawableState data = new PathDrawableState();
        data.fillTint = null;
        data.strokeTint = null;
        data.tintMode = PorterDuff.Mode.SRC_IN;
        data.bounds = null;
        data.scale = 1.0F;
        data.elevation = 1.0F;
        data.alpha = 255;
        data.style = Paint.Style.FILL_AND_STROKE;
        data.shape = shape;
        this.shapeDrawable = new PathDrawable(data);
        BadgeState helper = new BadgeState(this);
        this.textHelper = helper;
        // Centre alignment makes drawText's x coordinate the horizontal centre of the text,
        // matching badgeX.
        TextPaint badgetext = helper.textPaint;
        badgetext.setTextAlign(Paint.Align.CENTER);
        Context badgetextcontext = (Context)this.contextRef.get();
        if (badgetextcontext != null) {
            ThemeColors theme = new ThemeColors(badgetextcontext);
            if (helper.stateTable != theme) {
                Context dispatch = (Context)this.contextRef.get();
                if (dispatch != null) {
                    if (helper.stateTable != theme) {
                        helper.stateTable = theme;
                        CheckStateDelegate delegate = helper.stateAdapter;
                        // The theme is applied, the host's drawable state copied in, and the theme
                        // applied again, so state-dependent colors resolve against that state.
                        theme.applyTo(dispatch, badgetext, delegate);
                        Stateful stateable = (Stateful)helper.hostRef.get();
                        if (stateable != null) {
                            badgetext.drawableState = stateable.getState();
                        }

                        theme.applyTo(dispatch, badgetext, delegate);
                        ColorStateList textColors = theme.textColors;
                        // Falls back to opaque black when the theme has no text colors.
                        badgetext.setColor(textColors != null ? textColors.getColorForState(badgetext.drawableState, textColors.getDefaultColor()) : 0xFF000000);
                        ColorStateList shadowColors = theme.shadowColors;
                        int shadowColor;
                        if (shadowColors != null) {
                            shadowColor = shadowColors.getColorForState(badgetext.drawableState, shadowColors.getDefaultColor());
                        } else {
                            shadowColor = 0;
                        }

                        badgetext.setShadowLayer(theme.shadowRadius, theme.shadowDx, theme.shadowDy, shadowColor);

                        // BadgeState.visible acts as a "remeasure" flag: updateBadgeBounds
                        // measures the text only while it is true, caches the width in scale, then
                        // clears it.
                        helper.visible = true;
                        Stateful stateful2 = (Stateful)helper.hostRef.get();
                        if (stateful2 != null) {
                            BadgeDrawable callback = (BadgeDrawable)stateful2;
                            callback.invalidateSelf();
                            callback.onStateChange(stateful2.getState());
                        }
                    }

                    // No anchor is set yet, so this returns before reaching badgeState, which is
                    // still unassigned at this point.
                    this.updateBadgeBounds();
                }
            }
        }
        // Created after the theme block; every later step reads colors, alpha, visibility and
        // limits from it.
        this.badgeState = new BadgeStateHolder(contextref, type);
        Paint paint = new Paint();
        this.backgroundPaint = paint;
        VBadgeState.State tmpState = this.badgeState.state;
        paint.setColor(tmpState.backgroundColor.intValue());
        paint.setAntiAlias(true);
        // Largest number shown before the overflow form. With maxCharacterCount = 3 this is 10^2 - 1 = 99.
        this.maxBadgeNumber = (int) Math.pow(10.0, tmpState.maxCharacterCount - 1.0) - 1;
        // Marks the cached text width stale before recomputing bounds.
        this.textHelper.visible = true;
        this.updateBadgeBounds();
        this.invalidateSelf();
        this.textHelper.visible = true;
        this.updateBadgeBounds();
        this.invalidateSelf();
        // Copies the state's alpha into both the text paint and the shape so they start consistent
        // with getAlpha.
        badgetext.setAlpha(this.getAlpha());
        this.shapeDrawable.setAlpha(this.getAlpha());
        this.invalidateSelf();
        this.updateBackgroundColor();
        // The state's text color replaces the color resolved from the theme above.
        badgetext.setColor(tmpState.badgeTextColor.intValue());
        this.invalidateSelf();
        // Has no effect until an anchor is attached.
        this.reattachToAnchor();
        this.updateBadgeBounds();
        this.setVisible(tmpState.visible, false);
        Interpolator interpolator = BadgeUtils.EASE;
    }

    /**
     * parent may be null; positions are then computed in the anchor's own drawing coordinates.
     */
    public final void attachToAnchor(ViewGroup parent, View anchor) {
        this.anchorView = new WeakReference(anchor);
        Interpolator interpolator = BadgeUtils.EASE;
        this.parentGroup = new WeakReference(parent);
        // Passes false for the anchor's parent through VViewUtils before the bounds are
        // recomputed.
        VViewUtils.setClipChildrenClipToPadding(anchor.getParent(), false);

        this.updateBadgeBounds();
        this.invalidateSelf();
    }

    /**
     * Content "-2" or any string that parses as an int counts as numeric. Numbers up to
     * maxBadgeNumber are formatted with the state's locale; larger ones use the overflow resource
     * filled with maxBadgeNumber and "+", e.g. 150 with a limit of 99 is formatted from 99 and
     * "+". Non-numeric content is returned as is when present, otherwise "0".
     */
    public final String getBadgeText() {
        BadgeStateHolder badge = this.badgeState;
        boolean equal = VStringUtils.equalNoNull(badge.state.contentText, "-2");
        boolean isNumber = true;
        if (!equal) {
            try {
                Integer.parseInt(badge.state.contentText);
            } catch (Throwable ignore) {
                isNumber = false;
            }
        }
        if (!isNumber) {
            return badge.hasText() ? badge.state.contentText : "0";
        } else if (this.getBadgeNumber() <= this.maxBadgeNumber) {
            return this.useLocaleFormat ? NumberFormat.getInstance(badge.state.locale).format(this.getBadgeNumber()) : String.valueOf(this.getBadgeNumber());
        } else {
            Context ref = (Context) this.contextRef.get();
            // Returns an empty string when the context has been collected, because the overflow
            // format comes from resources.
            return ref == null ? "" : String.format(badge.state.locale, ref.getString(R.string.torviria_vbadgedrawable_max_number_suffix_rom14_0), this.maxBadgeNumber, "+");
        }
    }

    public final ViewGroup getParentGroup() {
        WeakReference parent = this.parentGroup;
        return parent != null ? (ViewGroup) parent.get() : null;
    }

    /**
     * Returns 0 when there is no text; unparsable text falls back to VStringUtils.parseInt's
     * default of 0.
     */
    public final int getBadgeNumber() {
        BadgeStateHolder number = this.badgeState;
        return number.hasText() ? VStringUtils.parseInt(number.state.contentText, 0) : 0;
    }

    /**
     * The fill tint is rebuilt from the backgroundColor color, and the shape is refreshed only when it
     * differs from the current tint object.
     */
    public final void updateBackgroundColor() {
        ColorStateList c = ColorStateList.valueOf(this.badgeState.state.backgroundColor);
        PathDrawable drawable = this.shapeDrawable;
        PathDrawableState state = drawable.state;
        if (state.fillTint != c) {
            if (state.fillTint != c) {
                state.fillTint = c;
                // Re-running the shape's state change lets it pick up the new fill tint.
                drawable.onStateChange(drawable.getState());
            }
            this.invalidateSelf();
        }
    }

    /**
     * Maps 0..1 to 0..255 with rounding: 0.5 gives 127.5 + 0.5 = 128; values above 1 clamp to 255,
     * while negative fractions are not clamped.
     */
    public final void setAlphaFraction(float fraction) {
        this.setAlpha(Math.min((int)(fraction * 255.0F + 0.5), 255));
    }

    public final void reattachToAnchor() {
        // Does nothing once the anchor is gone.
        if (this.anchorView != null && this.anchorView.get() != null) {
            View anchor = (View)this.anchorView.get();
            WeakReference parentGroup = this.parentGroup;
            ViewGroup parent = parentGroup != null ? (ViewGroup)parentGroup.get() : null;
            this.attachToAnchor(parent, anchor);
        }
    }

    /**
     * Stored only; it takes effect in draw when shouldScale is set.
     */
    public final void setScale(float scale) {
        BadgeStateHolder badge = this.badgeState;
        badge.overrideState.scale = scale;
        badge.state.scale = scale;
        this.invalidateSelf();
    }

    /**
     * Gives the with-text and without-text vertical offsets the same value, so the badge keeps its
     * position whether or not it shows text.
     */
    public final void setBadgeOffset(int v) {
        Integer num = v;
        BadgeStateHolder badge = this.badgeState;
        badge.overrideState.verticalOffsetWithoutText = num;
        VBadgeState.State state1 = badge.state;
        state1.verticalOffsetWithoutText = num;
        this.updateBadgeBounds();
        badge.overrideState.verticalOffsetWithText = num;
        state1.verticalOffsetWithText = num;
        this.updateBadgeBounds();
    }

    /**
     * Requires a live context and anchor. When a parent is set, the anchor must still be its
     * descendant, or the badge is removed as the parent's foreground and the old bounds are kept.
     */
    public final void updateBadgeBounds() {
        Context context = (Context)this.contextRef.get();
        WeakReference anchorRef = this.anchorView;
        View view = null;
        if (anchorRef != null) {
            view = (View)anchorRef.get();
        }

        ViewGroup parent = this.getParentGroup();
        if (context != null) {
            if (view != null) {
                if (parent != null) {
                    if (!VViewUtils.isViewGroupContainedView(parent, view)) {
                        if (this.getParentGroup().getForeground() != null) {
                            this.getParentGroup().setForeground(null);
                        }

                        return;
                    }

                    // Installs this drawable only when the parent has no foreground, so an
                    // existing foreground is left in place.
                    if (this.getParentGroup().getForeground() == null) {
                        this.getParentGroup().setForeground(this);
                    }
                }

                Rect oldRect = new Rect();
                // Copy of the previous bounds, compared at the end to skip resetting the shape's
                // bounds when nothing moved.
                oldRect.set(this.badgeBounds);
                Rect rect = this.anchorDrawingRect;
                view.getDrawingRect(rect);
                if (parent == null) {
                    Interpolator interpolator = BadgeUtils.EASE;
                } else {
                    // Maps the anchor's rect into the parent's coordinates, the space the
                    // foreground draws in.
                    parent.offsetDescendantRectToMyCoords(view, rect);
                }

                BadgeStateHolder badge = this.badgeState;
                int offset = badge.getEdgeOffset();

                // Same numeric test as getBadgeText, so the shape chosen here matches the text
                // that is drawn.
                boolean isNumber = true;
                boolean equal = VStringUtils.equalNoNull(badge.state.contentText, "-2");
                if (!equal) {
                    try {
                        Integer.parseInt(badge.state.contentText);
                    } catch (Throwable ignore) {
                        isNumber = false;
                    }
                }

                VBadgeState.State state = badge.state;
                // Text of more than one character gives a pill shape. Its half width is half the
                // text width plus badgeWidePadding. For example, text 20 px wide with badgeWidePadding = 6
                // gives a half width of 16 and a badge 32 px wide.
                if (!isNumber || this.getBadgeNumber() > 9) {
                    this.badgeHalfHeight = state.badgeWithTextRadius;
                    this.cornerRadius = state.badgeWithTextRadius;
                    String badgeText = this.getBadgeText();
                    BadgeState helper = this.textHelper;
                    float textWidth;
                    // Reuses the cached width unless the remeasure flag is set.
                    if (!helper.visible) {
                        textWidth = helper.scale;
                    } else {
                        if (badgeText == null) {
                            textWidth = 0.0F;
                        } else {
                            textWidth = helper.textPaint.measureText((CharSequence) badgeText, 0, badgeText.length());
                        }

                        helper.scale = textWidth;
                        helper.visible = false;
                    }

                    this.badgeRadius = textWidth / 2.0F + state.badgeWidePadding;
                } else {
                    // single digit or dot: a round badge
                    float size;
                    // A dot without text uses badgeRadius, and a single digit uses badgeWithTextRadius. Both give
                    // a circle.
                    if (!badge.hasText()) {
                        size = state.badgeRadius;
                    } else {
                        size = state.badgeWithTextRadius;
                    }
                    this.cornerRadius = size;
                    this.badgeHalfHeight = size;
                    this.badgeRadius = size;
                }

                Integer tmp;
                if (badge.hasText()) {
                    tmp = state.verticalOffsetWithText;
                } else {
                    tmp = state.verticalOffsetWithoutText;
                }

                // Vertical distance from the anchor edge: additionalVerticalOffset plus the offset chosen by whether
                // there is text.
                int ver = state.additionalVerticalOffset.intValue() + tmp.intValue();
                int hor;
                Integer xPadding;
                // hor reuses additionalVerticalOffset and is used only for the centred-vertical
                // gravities.
                hor = state.additionalVerticalOffset.intValue();
                // For the first two gravities the badge is centred vertically on the anchor,
                // shifted by additionalVerticalOffset. For the next two it sits above the bottom edge, and for all
                // others below the top edge.
                switch (badge.getGravity()) {
                    // Example with anchor top 100, bottom 200, ver 6, hor 2: centred gives 150 + 2
                    // = 152, bottom gives 200 - 6 = 194, top gives 100 + 6 = 106.
                    case Gravity.CENTER_VERTICAL | Gravity.START:
                    case Gravity.CENTER_VERTICAL | Gravity.END: {
                        this.badgeY = (float)(anchorDrawingRect.bottom + anchorDrawingRect.top) / 2.0f + (float)(hor);
                    }
                    break;
                    case Gravity.BOTTOM | Gravity.START:
                    case Gravity.BOTTOM | Gravity.END: {
                        this.badgeY = (float)(anchorDrawingRect.bottom - ver);
                    }
                    break;
                    default: {
                        this.badgeY = (float) (anchorDrawingRect.top + ver);
                    }
                }

                if (badgeState.hasText()) {
                    xPadding = state.horizontalOffsetWithText;
                } else {
                    xPadding = state.horizontalOffsetWithoutText;
                }

                // ver is reused here as the total horizontal offset.
                ver = xPadding.intValue() + state.additionalHorizontalOffset.intValue();
                int gravity = this.badgeState.getGravity();
                VBadgeState.State overrideState = this.badgeState.overrideState;
                // Gravities outside these three attach to the anchor's right edge in left-to-right
                // layout (LAYOUT_DIRECTION_LTR) and to its left edge in right-to-left layout. The three
                // listed attach to the opposite edge. expanded chooses between placing the badge
                // toward the outside or the inside of that edge.
                if (gravity != (Gravity.CENTER_VERTICAL | Gravity.START) && gravity != (Gravity.TOP | Gravity.START) && gravity != (Gravity.BOTTOM | Gravity.START)) {
                    if (view.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                        // Example in LTR with right edge 300, badgeRadius 16, offset 4, ver 2:
                        // expanded gives 300 + 16 - 4 - 2 = 310 (outside the edge), otherwise 300
                        // - 16 + 4 + 2 = 290 (inside).
                        if (overrideState.expanded) {
                            this.badgeX = anchorDrawingRect.right + this.badgeRadius - (float) offset - (float) ver;
                        } else {
                            this.badgeX = anchorDrawingRect.right - this.badgeRadius + (float) offset + (float) ver;
                        }
                    } else if (overrideState.expanded) {
                        this.badgeX = anchorDrawingRect.left - this.badgeRadius + (float) offset + (float) ver;
                    } else {
                        this.badgeX = anchorDrawingRect.left + this.badgeRadius - (float) offset - (float) ver;
                    }
                } else if (view.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                    if (overrideState.expanded) {
                        this.badgeX = anchorDrawingRect.left - this.badgeRadius + (float) offset + (float) ver;
                    } else {
                        this.badgeX = anchorDrawingRect.left + this.badgeRadius - (float) offset - (float) ver;
                    }
                } else if (overrideState.expanded) {
                    this.badgeX = anchorDrawingRect.right + this.badgeRadius - (float) offset - (float) ver;
                } else {
                    this.badgeX = anchorDrawingRect.right - this.badgeRadius + (float) offset + (float) ver;
                }
                // Example: centre (290, 106), half width 16, half height 9 gives bounds (274, 97,
                // 306, 115); the int casts truncate fractions.
                this.badgeBounds.set((int)(this.badgeX - this.badgeRadius), (int)(this.badgeY - this.badgeHalfHeight), (int)(this.badgeX + this.badgeRadius), (int)(this.badgeY + this.badgeHalfHeight));
                float radius = this.cornerRadius;
                PathDrawable drawable = this.shapeDrawable;
                // The four FixedSize fields set on the builder all take cornerRadius. Since
                // cornerRadius equals the half height, the short ends become semicircles.
                DialogData builder = drawable.state.shape.toBuilder();
                builder.negativeText = new FixedSize(radius);
                builder.title = new FixedSize(radius);
                builder.neutralText = new FixedSize(radius);
                builder.positiveListener = new FixedSize(radius);
                ShapeSpec model = builder.build();
                drawable.state.shape = model;
                drawable.invalidateSelf();
                Rect newRect = this.badgeBounds;
                // The shape's bounds are reset only when the badge actually moved or resized.
                if (!oldRect.equals(newRect)) {
                    drawable.setBounds(newRect);
                    return;
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Skips drawing when this drawable's own bounds are empty, alpha is 0 or it is hidden.
        if (!this.getBounds().isEmpty()) {
            if (this.getAlpha() != 0) {
                if (this.isVisible()) {
                    // The save count is restored at the end, undoing any scaling for later drawing
                    // on this canvas.
                    int c = canvas.save();
                    if (this.shouldScale) {
                        this.updateBadgeBounds();
                        float scale = this.badgeState.state.scale;
                        RectF rect = new RectF();
                        rect.set(this.badgeBounds);
                        float[] point = new float[2];
                        View anchor = this.anchorView != null ? (View)this.anchorView.get() : null;
                        boolean rtl = anchor != null && anchor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                        Rect anchorRect = this.anchorDrawingRect;
                        BadgeStateHolder state = this.badgeState;
                        // The horizontal pivot sits on the badge side facing the anchor edge it
                        // attaches to, inset by the edge offset, and mirrors in right-to-left
                        // layout.
                        if (state.getGravity() != (Gravity.TOP | Gravity.START) && state.getGravity() != (Gravity.BOTTOM | Gravity.START) && state.getGravity() != (Gravity.CENTER_VERTICAL | Gravity.START)) {
                            if (rtl) {
                                point[0] = rect.left + (float) state.getEdgeOffset();
                            } else {
                                point[0] = rect.right - (float) state.getEdgeOffset();
                            }
                        } else if (rtl) {
                            point[0] = rect.right - (float) state.getEdgeOffset();
                        } else {
                            point[0] = rect.left + (float) state.getEdgeOffset();
                        }
                        switch (state.getGravity()) {
                            case Gravity.CENTER_VERTICAL | Gravity.START:
                            case Gravity.CENTER_VERTICAL | Gravity.END: {
                                point[1] = rect.centerY();
                                break;
                            }
                            case Gravity.BOTTOM | Gravity.START:
                            case Gravity.BOTTOM | Gravity.END: {
                                // Pivots on the anchor's bottom edge when the badge straddles it,
                                // so scaling shrinks toward that edge; otherwise on the badge
                                // centre.
                                if ((rect.top <= anchorRect.bottom) && (rect.bottom >= anchorRect.bottom)) {
                                    point[1] = anchorRect.bottom;
                                } else {
                                    point[1] = rect.centerY();
                                }
                                break;
                            }
                            default: {
                                // Same straddle rule as above, against the anchor's top edge.
                                if ((rect.top <= anchorRect.top) && (rect.bottom >= anchorRect.top)) {
                                    point[1] = anchorRect.top;
                                } else {
                                    point[1] = rect.centerY();
                                }
                                break;
                            }
                        }
                        canvas.scale(scale, scale, point[0], point[1]);
                    }

                    this.shapeDrawable.draw(canvas);
                    if (this.badgeState.hasText()) {
                        Rect textBounds = new Rect();
                        String badgeText = this.getBadgeText();
                        TextPaint textPaint = this.textHelper.textPaint;
                        textPaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);

                        // Baseline is badgeY plus half the text-bounds height (integer division)
                        // minus 2; e.g. height 15 puts it at badgeY + 5.
                        canvas.drawText(badgeText, this.badgeX, this.badgeY + (float) (textBounds.height() / 2) - 2, textPaint);
                    }

                    // Debug label drawn to the left of the badge only while the debug string is
                    // non-empty.
                    String debugString = TorviRiaDebugUtils.getDebugString("5.1.0.1");
                    if (!VStringUtils.isEmpty(debugString)) {
                        Rect bounds = new Rect();
                        BadgeState helper = this.textHelper;
                        Paint paint;
                        // the debug paint is created lazily on first use
                        synchronized (helper) {
                            if (helper.paint == null) {
                                helper.paint = TorviRiaDebugUtils.getTorviRiaDebugPaint("5.1.0.1");
                                helper.paint.setStrokeWidth(VResUtils.dp2Px(0.3F));
                                helper.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                            }
                            paint = helper.paint;
                        }
                        paint.getTextBounds(debugString, 0, debugString.length(), bounds);
                        // The label ends 2 px before the badge's left edge.
                        int left = this.badgeBounds.left - bounds.width() - 2;
                        canvas.drawText(debugString, left, (this.badgeY + (float) (bounds.height() / 2)), paint);
                    }
                    canvas.restoreToCount(c);
                }
            }
        }
    }

    @Override
    public int getAlpha() {
        return this.badgeState.state.alpha;
    }

    /**
     * Both intrinsic sizes are 0 until updateBadgeBounds has run with an anchor.
     */
    public int getIntrinsicHeight() {
        return this.badgeBounds.height();
    }

    public int getIntrinsicWidth() {
        return this.badgeBounds.width();
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        // The night-mode check runs after the normal invalidation and needs a live anchor to read
        // the configuration from.
        if (this.needsThemeUpdate) {
            View view = this.anchorView != null ? (View)this.anchorView.get() : null;
            if (view == null) {
                return;
            }
            // re-resolve the background color when the night mode changes
            int currentMode = view.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (this.lastUiMode == currentMode) {
                return;
            }
            // Stored before updateBackgroundColor, which calls invalidateSelf again; that nested
            // call then matches lastUiMode and returns at once.
            this.lastUiMode = currentMode;
            BadgeStateHolder state = this.badgeState;
            int currentColor = state.state.backgroundColor;
            Context context = view.getContext();
            VBadgeState.State tmpState = state.state;
            // The state's number field is passed as the badge type for the color table; a null
            // result leaves the color unchanged.
            int[] colors = BadgeColors.getColors(context, state.romVersion, tmpState.number);
            if (colors != null) {
                int nightBackgroundColor = colors[0];
                // Writes only when the resolved background differs, so a repeated mode check with
                // an unchanged color touches nothing.
                if (nightBackgroundColor != currentColor) {
                    this.needsThemeUpdate = true;
                    state.overrideState.backgroundColor = nightBackgroundColor;
                    tmpState.backgroundColor = nightBackgroundColor;
                    this.updateBackgroundColor();
                    this.backgroundPaint.setColor(nightBackgroundColor);
                }
            }
        }
    }

    public boolean isStateful() {
        return false;
    }

    /**
     * Re-attaches to the current anchor so any layout change recomputes the badge position;
     * nothing happens once the anchor is gone.
     */
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ViewGroup parent = this.getParentGroup();
        WeakReference anchorRef = this.anchorView;
        View anchorView = null;
        if (anchorRef != null) {
            anchorView = (View)anchorRef.get();
        }

        if (anchorView != null) {
            this.attachToAnchor(parent, anchorView);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    @Override
    public void setAlpha(int alpha) {
        // Writes both states, then pushes the value to the text paint and the shape so text and
        // background fade together.
        BadgeStateHolder state = this.badgeState;
        state.overrideState.alpha = alpha;
        state.state.alpha = alpha;
        this.textHelper.textPaint.setAlpha(this.getAlpha());
        this.shapeDrawable.setAlpha(this.getAlpha());
        this.invalidateSelf();
    }

    public void setColorFilter(ColorFilter colorFilter) {
    }
}
