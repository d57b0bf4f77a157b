/*
 * Draws a vertical index bar into an offscreen bitmap, with rows for top icons, then text entries,
 * then bottom icons, and maps touch, hover and accessibility input onto positions in that list.
 * onMeasure decides whether every entry fits. If not, it switches to simple mode, where
 * rebuildItems folds runs of ordinary entries into "." placeholder rows and records in
 * sectionStarts the allContents index at which each visible row begins. onLayout and onDraw both
 * go through updateBitmapLayout, which recomputes the vertical offset and repaints the bitmap only
 * when needsRedraw or touchIndicatorShown asks for it. Touches become a row index and then,
 * through getPositionsForTouch, an active position and a content position that are passed to the
 * ScrollListener. Empty hook methods let subclasses react to touches, selections and fillet
 * changes.
 */
package com.torviria.widget.components.indexbar;

import app.text.StringUtils;

import app.widget.ui.Refreshable;
import app.widget.ui.ScrollListener;
import app.widget.ui.SystemColorAdapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.PinyinUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VThumbSelector extends ImageView {
    /**
     * Shared by every instance. Vibration happens only when this and the per-gesture system haptic
     * setting are both true.
     */
    public static boolean hapticEnabled = false;
    /**
     * allContents holds every entry. visibleContents holds what is drawn: the same objects outside
     * simple mode, or a mix of entries and "." placeholders inside it. Both lists can hold the
     * same object, so flag changes made through one show in the other.
     */
    public ArrayList<VIndexBarContent> allContents;
    public ArrayList<VIndexBarContent> visibleContents;
    /**
     * Filled only by the limited branch of rebuildItems: for each row of visibleContents, the
     * allContents index of the first entry that row covers. For example, [0, 1, 6, 7] means the
     * second row starts at entry 1 and the third at entry 6.
     */
    public ArrayList<Integer> sectionStarts;
    public ArrayList<Bitmap> topIcons;
    public ArrayList<Bitmap> bottomIcons;
    public ScrollListener listener;
    /**
     * In simple mode this holds an allContents index that is also a section start. Otherwise it is
     * used directly as a row index.
     */
    public int activeIndex;
    /**
     * Set from hover events. It is -1 after the pointer leaves.
     */
    public int hoverIndex;
    /**
     * Index into allContents that is read for the content description and stepped by the scroll
     * accessibility actions. It is clamped into range whenever node info is built.
     */
    public int accessibilityIndex;
    public Paint textPaint;
    public Paint activePaint;
    public Paint indicatorPaint;
    /**
     * Row height in pixels, set by updateItemHeight. It is never below textHeight.
     */
    public float itemHeight;
    public float textHeight;
    public float contentWidth;
    public Bitmap indexBitmap;
    public Canvas canvas;
    public float lastWidth;
    public float lastHeight;
    public boolean needsRedraw;
    /**
     * Forces createIndexBitmap to allocate a new bitmap even when the size is unchanged. It is set
     * on orientation change.
     */
    public boolean bitmapDirty;
    public boolean unusedFlag;
    /**
     * Set by hover enter or move. It makes the next updateBitmapLayout repaint with the hover
     * highlight, and is then cleared so that repaint happens once per change.
     */
    public boolean touchIndicatorShown;
    /**
     * Empty space above the first row inside the padding. It depends on gravity and is clamped to
     * be at least zero.
     */
    public float topOffset;
    public float indicatorWidth;
    public float indicatorHeight;
    public float cornerRadius;
    public float lastTouchY;
    public int orientation;
    public boolean touching;
    public Vibrator vibrator;
    public Context context;
    public boolean hapticFeedbackEnabled;
    public static Method cachedMethod = null;
    /**
     * Entries whose text is in this list stay on rows of their own in simple mode.
     */
    public static final List<String> specialSymbols = Arrays.asList("#", "#", "A", "a", "Z", "z");
    public boolean limitHeightEnabled;
    public boolean simpleMode;
    public int bitmapHeight;
    public int bitmapWidth;
    public float spareHeight;
    /**
     * When positive and the measured height is below it, onMeasure forces simple mode even if
     * every row would fit.
     */
    public int maxHeight;
    /**
     * Height that rebuildItems divides into rows. Zero means no height limit applies.
     */
    public float availableHeight;
    /**
     * While false, getDefaultDensity reads the initial display density through reflection instead
     * of the current resources density.
     */
    public boolean densityResolved;
    public boolean systemFilletEnabled;
    public boolean systemColorEnabled;
    public boolean themeColorEnabled;
    public Refreshable callback;
    /**
     * 0 places the rows at the top, 2 at the bottom, and any other value centres them.
     */
    public int gravity;
    public boolean pendingFlag;

    /**
     * A rotation marks the bitmap dirty even if its pixel size happens to match, so it is
     * reallocated. System colours are then reapplied, and the fillet hook gets level 1 when system
     * fillet is off, or the system level when it is on.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.orientation != configuration.orientation) {
            this.bitmapDirty = true;
            this.needsRedraw = true;
            invalidate();
            this.orientation = configuration.orientation;
        }
        Context context = getContext();
        SystemColorAdapter systemColorAdapter = new SystemColorAdapter(this);
        VThemeIconUtils.setSystemColorOS4(context, this.systemColorEnabled, systemColorAdapter);
        if (!this.systemFilletEnabled) {
            onFilletLevelChanged(1);
        } else {
            onFilletLevelChanged(VThemeIconUtils.getSystemFilletLevel());
        }
    }

    /**
     * Night mode 0 is set on the canvas first. Source 1 tells updateBitmapLayout to prefer the
     * measured size over the canvas size.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        super.onDraw(canvas);
        updateBitmapLayout(canvas.getWidth(), canvas.getHeight(), 1);
    }

    /**
     * Reuses the existing bitmap and canvas unless the size changed or bitmapDirty is set. In both
     * cases the bitmap is cleared to transparent before anything is painted, so no old rows
     * remain.
     */
    public final Bitmap createIndexBitmap(int width, int height) {
        if (this.indexBitmap == null || this.bitmapHeight != height || this.bitmapWidth != width || this.bitmapDirty) {
            VLogUtils.d("vindexbar_5.1.1.1_VThumbSelector", "create drawableBitmap");
            this.bitmapDirty = false;
            this.indexBitmap = Bitmap.createBitmap(this.context.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
            this.bitmapHeight = height;
            this.bitmapWidth = width;
            this.canvas = new Canvas(this.indexBitmap);
            VReflectionUtils.setCanvasNightMode(this.canvas, 0);
        }
        this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Paint paint = textPaint;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float drawWidth = this.contentWidth;
        float rowHeight = this.itemHeight;
        // Refreshes itemHeight and textHeight. textHeight feeds the baseline computed below, and
        // itemHeight feeds the indicator positions.
        updateItemHeight();
        int centerX = width / 2;
        float radius = this.cornerRadius;
        Paint indicator = this.indicatorPaint;
        float indicatorH = this.indicatorHeight;
        float indicatorW = this.indicatorWidth;
        // While hovering, the active indicator is drawn first with indicatorPaint, and the hover
        // highlight is drawn over it with activePaint. Otherwise only the active indicator is
        // drawn.
        if (this.touchIndicatorShown) {
            this.canvas.drawRoundRect(new RectF(centerX - indicatorW / 2.0F, getActiveIndicatorY() - indicatorH / 2.0F, centerX + indicatorW / 2.0F, getActiveIndicatorY() + indicatorH / 2.0F), radius, radius, indicator);
            int top = (int) (this.topOffset + getPaddingTop());
            // The hover highlight is centred on a whole-pixel row position
            if (this.simpleMode) {
                int section;
                try {
                    // In simple mode hoverIndex is an allContents index, so its row is where it
                    // appears in sectionStarts. For example, with starts [0, 1, 6] and hoverIndex
                    // 6, section is 2 and the highlight centre is top + 2.5 * itemHeight. A value
                    // that is not a start gives -1 and falls back to the first row.
                    section = this.sectionStarts.indexOf(Integer.valueOf(this.hoverIndex));
                } catch (Exception exception) {
                    section = 0;
                }
                if (section > 0) {
                    this.canvas.drawRoundRect(new RectF(centerX - indicatorW / 2.0F, (int) (top + section * this.itemHeight + this.itemHeight / 2.0F) - indicatorH / 2.0F, centerX + indicatorW / 2.0F, (int) (top + section * this.itemHeight + this.itemHeight / 2.0F) + indicatorH / 2.0F), radius, radius, this.activePaint);
                } else {
                    this.canvas.drawRoundRect(new RectF(centerX - indicatorW / 2.0F, (int) (top + this.itemHeight / 2.0F) - indicatorH / 2.0F, centerX + indicatorW / 2.0F, (int) (top + this.itemHeight / 2.0F) + indicatorH / 2.0F), radius, radius, this.activePaint);
                }
            } else if (this.hoverIndex > 0) {
                this.canvas.drawRoundRect(new RectF(centerX - indicatorW / 2.0F, (int) (top + this.hoverIndex * this.itemHeight + this.itemHeight / 2.0F) - indicatorH / 2.0F, centerX + indicatorW / 2.0F, (int) (top + this.hoverIndex * this.itemHeight + this.itemHeight / 2.0F) + indicatorH / 2.0F), radius, radius, this.activePaint);
            } else {
                this.canvas.drawRoundRect(new RectF(centerX - indicatorW / 2.0F, (int) (top + this.itemHeight / 2.0F) - indicatorH / 2.0F, centerX + indicatorW / 2.0F, (int) (top + this.itemHeight / 2.0F) + indicatorH / 2.0F), radius, radius, this.activePaint);
            }
        } else {
            Canvas canvas = this.canvas;
            RectF rectF = new RectF(centerX - indicatorW / 2.0F, getActiveIndicatorY() - indicatorH / 2.0F, centerX + indicatorW / 2.0F, getActiveIndicatorY() + indicatorH / 2.0F);
            canvas.drawRoundRect(rectF, radius, radius, indicator);
        }
        // index keeps counting across top icons, text entries and bottom icons, so row i always
        // occupies top + i * rowHeight to top + (i + 1) * rowHeight.
        int top = (int) (this.topOffset + getPaddingTop());
        int index = 0;
        for (Bitmap bitmap : this.topIcons) {
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The whole source bitmap is scaled into a rectangle that starts at left and ends at
            // drawWidth. With drawWidth 40 and a 24-pixel icon, it fills x from 8 to 40 over one
            // row height.
            float left = (drawWidth > bitmap.getWidth()) ? ((drawWidth - bitmap.getWidth()) / 2.0F) : 0.0F;
            float rowTop = index * rowHeight + top;
            Rect target = new Rect((int) left, (int) rowTop, (int) drawWidth, (int) (rowTop + rowHeight));
            this.canvas.drawBitmap(bitmap, rect, target, paint);
            index++;
        }
        List<VIndexBarContent> list = this.visibleContents;
        for (int position = 0, size = list.size(); position < size; ) {
            String text;
            float left;
            VIndexBarContent content = list.get(position);
            // A null entry or one with empty text still takes a row, drawn as an empty string, so
            // row positions stay aligned with visibleContents.
            if (content != null && !TextUtils.isEmpty(content.getContent())) {
                text = content.getContent();
            } else {
                text = "";
            }
            if (drawWidth > paint.measureText(text)) {
                left = (drawWidth - paint.measureText(text)) / 2.0F;
            } else {
                left = 0.0F;
            }
            // Centres textHeight in the row, then lifts the baseline by the descent. For example,
            // with rowHeight 54, textHeight 40, descent 9, index 2 and top 0, the baseline is 7 +
            // 108 + 40 - 9 = 146. A "." placeholder is raised a further quarter of textHeight, to
            // 136.
            float baseline = !".".equals(text) ? ((rowHeight - this.textHeight) / 2.0F + index * rowHeight + this.textHeight - Math.abs(fontMetrics.descent) + top) : ((rowHeight - this.textHeight) / 2.0F + index * rowHeight + this.textHeight - Math.abs(fontMetrics.descent) - this.textHeight / 4.0F + top);
            this.canvas.drawText(text, left, baseline, paint);
            index++;
            position++;
        }
        for (Bitmap bitmap : this.bottomIcons) {
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            float left = (drawWidth > bitmap.getWidth()) ? ((drawWidth - bitmap.getWidth()) / 2.0F) : 0.0F;
            float rowTop = index * rowHeight + top;
            Rect target = new Rect((int) left, (int) rowTop, (int) drawWidth, (int) (rowTop + rowHeight));
            this.canvas.drawBitmap(bitmap, rect, target, paint);
            index++;
        }
        return this.indexBitmap;
    }

    /**
     * Returns {position to mark active, content position}. Outside simple mode both are the row
     * index. In simple mode the first is the row's section start, and the second can move further
     * into the entries the row covers. -1000 marks a touch at or below the view's height, or a row
     * with no section start, and onTouchEvent then changes nothing.
     */
    public final int[] getPositionsForTouch(MotionEvent event, int index, float top) {
        int[] positions = {0, 0};
        if (!this.simpleMode) {
            positions[0] = index;
            positions[1] = index;
            return positions;
        }
        float offset = event.getY() - top;
        // A touch above the rows snaps to entry 0.
        if (offset <= 0.0F) {
            positions[0] = 0;
            positions[1] = 0;
            return positions;
        }
        if (offset >= getHeight()) {
            positions[0] = -1000;
            positions[1] = -1000;
            return positions;
        }
        try {
            int position = this.sectionStarts.get(index).intValue();
            positions[0] = position;
            try {
                // On a placeholder row, the row's height is split evenly among its placed entries.
                // For example, with itemHeight 40, index 2, start 6, four placed entries and
                // offset 95: (95 - 80) / 10 = 1, so the content position is 7.
                List<VIndexBarContent> placedContent = this.visibleContents.get(index).getPlacedContent();
                if (placedContent != null && placedContent.size() > 0) {
                    int count = placedContent.size();
                    float rowHeight = this.itemHeight;
                    position += (int) ((offset - index * rowHeight) / (rowHeight / count));
                }
            } catch (Exception exception) {
                VLogUtils.e("vindexbar_5.1.1.1_VThumbSelector", "getSimpledModePosition ex, ex=", exception);
            }
            positions[1] = position;
            return positions;
        } catch (Exception exception) {
            positions[0] = -1000;
            positions[1] = -1000;
            return positions;
        }
    }

    /**
     * Full height of all entries plus padding, or of only the visible rows in simple mode.
     */
    public final float calculateContentHeight() {
        float height = this.itemHeight * getAllItemCount() + getPaddingTop() + getPaddingBottom();
        if (this.simpleMode)
            height = this.itemHeight * getVisibleItemCount() + getPaddingTop() + getPaddingBottom();
        return height;
    }

    /**
     * Source 2 uses the layout bounds as given, without the measured-size override used for
     * onDraw.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBitmapLayout(right - left, bottom - top, 2);
    }

    /**
     * position is an allContents index. Ongoing speech is interrupted, then "#" is announced
     * through its own string resource. Any exception in the announcement, such as an index out of
     * range, is logged, and the listener and vibration still run.
     */
    public final void announceIndex(int position) {
        Context context = this.context;
        try {
            ((AccessibilityManager) context.getSystemService("accessibility")).interrupt();
            String str = this.allContents.get(position).getContent();
            str = VResUtils.getString(context, R.string.torviria_vindex_selected, "#".equals(str) ? VResUtils.getString(context, R.string.torviria_vindex_selected_special_symbols) : str);
            announceForAccessibility((CharSequence) str);
        } catch (Exception exception) {
            StringUtils.logError(exception, new StringBuilder("accessibilityAction exception = "), "vindexbar_5.1.1.1_VThumbSelector");
        }
        if (this.listener != null)
            this.listener.onSelect(position);
        if (hapticEnabled && this.hapticFeedbackEnabled)
            performVibrate();
    }

    /**
     * Does nothing when no vibrator has been assigned. The method is looked up on the concrete
     * class with parameters (int, long, int). Its return value is discarded, and any failure,
     * including the method being absent, is only logged.
     */
    public final void performVibrate() {
        if (this.vibrator == null)
            return;
        Vibrator vibrator = this.vibrator;
        Class vibratorClass = vibrator.getClass();
        // Vendor vibration API, looked up reflectively
        try {
            Class[] parameterTypes = new Class[3];
            Class<?> intType = parameterTypes[0] = int.class;
            parameterTypes[1] = long.class;
            parameterTypes[2] = intType;
            Method method = vibratorClass.getDeclaredMethod("vibratorPro", parameterTypes);
            if (method != null) {
                Object[] arguments = new Object[3];
                arguments[0] = Integer.valueOf(112);
                arguments[1] = Integer.valueOf(-1);
                arguments[2] = Integer.valueOf(-1);
                ((Long) method.invoke(vibrator, arguments)).longValue();
            }
        } catch (Exception exception) {
            StringUtils.logError(exception, new StringBuilder("vibrate exception = "), "vindexbar_5.1.1.1_VThumbSelector");
        }
    }

    /**
     * Centre y of the active row, truncated to whole pixels. In simple mode activeIndex is mapped
     * to its row through sectionStarts. For example, starts [0, 3, 7] with activeIndex 7, top 10
     * and itemHeight 40 give 10 + 2 * 40 + 20 = 110. An index that is not a start gives the first
     * row.
     */
    public final int getActiveIndicatorY() {
        int top = (int) (this.topOffset + getPaddingTop());
        if (this.simpleMode) {
            int section;
            try {
                section = this.sectionStarts.indexOf(Integer.valueOf(this.activeIndex));
            } catch (Exception exception) {
                section = 0;
            }
            if (section > 0)
                return (int) (top + section * this.itemHeight + this.itemHeight / 2.0F);
            return (int) (top + this.itemHeight / 2.0F);
        }
        if (this.activeIndex > 0)
            return (int) (top + this.activeIndex * this.itemHeight + this.itemHeight / 2.0F);
        return (int) (top + this.itemHeight / 2.0F);
    }

    /**
     * Empty hooks for subclasses. onTouchPosition is called at the end of every touch event
     * handled past the down-range check.
     */
    public void onPositionsChanged(int[] positions) {}

    public void onTouchPosition(MotionEvent event, int activePosition, int contentPosition, float centerY) {}

    public void onTouchPositions(int[] positions) {}

    public void onFilletLevelChanged(int level) {}

    public void onSelectionEnd() {}

    /**
     * Rows actually drawn, counting the icon rows.
     */
    public final int getVisibleItemCount() {
        int size = this.visibleContents.size();
        int count = size + this.topIcons.size();
        return count + this.bottomIcons.size();
    }

    /**
     * Rows needed if nothing were collapsed. onMeasure compares this against the available height.
     */
    public final int getAllItemCount() {
        int size = this.allContents.size();
        int count = size + this.topIcons.size();
        return count + this.bottomIcons.size();
    }

    /**
     * Both initContents and rebuildItems end here. requestLayout leads through onLayout to
     * updateBitmapLayout, which repaints because needsRedraw is set.
     */
    public final void requestLayoutIfVisible() {
        // Hidden bars are not marked for redraw.
        if (getVisibility() == View.VISIBLE) {
            this.needsRedraw = true;
            requestLayout();
        }
    }

    /**
     * Fills both lists with the same entry objects, in the order of PinyinUtils.INDEX_LETTERS. The
     * first, last and symbol entries are flagged special. Simple mode is left, and sectionStarts
     * is not touched.
     */
    public final void initContents() {
        List letters = PinyinUtils.INDEX_LETTERS;
        ArrayList<VIndexBarContent> visible = this.visibleContents;
        visible.clear();
        ArrayList<VIndexBarContent> all = this.allContents;
        all.clear();
        if (letters != null) {
            int size = letters.size();
            int i = 0;
            while (i < size) {
                VIndexBarContent content = new VIndexBarContent((String) letters.get(i), false);
                content.setSpecial(isSpecialItem(i, size, content));
                visible.add(content);
                all.add(content);
                i++;
            }
        }
        this.simpleMode = false;
        requestLayoutIfVisible();
    }

    /**
     * Positions outside allContents become -1 and are then ignored. requestLayout, not invalidate,
     * is what triggers the repaint, through onLayout.
     */
    public void setActiveIndex(int position) {
        int target;
        if (position >= getAllItemCount() || position < 0) {
            target = -1;
        } else {
            target = position;
        }
        int index = target;
        if (this.simpleMode) {
            // Snap to the start of the section that contains the position
            if (!this.sectionStarts.contains(index)) {
                // For example, with starts [0, 3, 7], position 5 lies between 3 and 7 and snaps to
                // 3, while position 9 is past the last start and snaps to 7. Once index has
                // snapped, the later comparisons fail, so it changes only once.
                ArrayList<Integer> starts = this.sectionStarts;
                int size = starts.size();
                for (int m = 0; m < size; m++) {
                    if (index > starts.get(m).intValue()) {
                        if (m != size - 1) {
                            if (index < starts.get(m + 1).intValue()) {
                                index = starts.get(m).intValue();
                            }
                        } else {
                            index = starts.get(m).intValue();
                        }
                    }
                }
            }
        }
        if (index >= 0 && index != this.activeIndex) {
            this.activeIndex = index;
            this.accessibilityIndex = index;
            this.needsRedraw = true;
            requestLayout();
        }
    }

    /**
     * Calls that arrive during a drag, while touching is set by ACTION_MOVE until UP or CANCEL,
     * are dropped, so the finger's row is kept.
     */
    public final void setActivePosition(int position) {
        if (VLogUtils.sIsDebugOn)
            StringUtils.logBoolean(StringUtils.appendIntText("setActivePostion=", position, ", isTouching="), this.touching, "vindexbar_5.1.1.1_VThumbSelector");
        if (this.touching)
            return;
        setActiveIndex(position);
    }

    /**
     * Acts only when leaving simple mode. itemHeight goes back to the 18dp or 15dp row before
     * rebuildItems(false) restores visibleContents to the full list.
     */
    public final void disableSimpleMode() {
        if (this.allContents == null)
            return;
        if (this.simpleMode) {
            this.simpleMode = false;
            updateItemHeight();
            rebuildItems(false);
        }
    }

    /**
     * Special flags are recomputed over allContents first, because the limited pass below clears
     * flags that do not fit. When limited is false or no height is known, every entry is shown and
     * the view is made visible.
     */
    public final void rebuildItems(boolean limited) {
        ArrayList<VIndexBarContent> contents = this.allContents;
        int size = contents.size();
        for (int k = 0; k < size; k++) {
            VIndexBarContent content = contents.get(k);
            content.setSpecial(isSpecialItem(k, size, content));
        }
        ArrayList<VIndexBarContent> items = new ArrayList<>(contents);
        ArrayList<VIndexBarContent> visible = this.visibleContents;
        visible.clear();
        ArrayList<Integer> starts = this.sectionStarts;
        starts.clear();
        if (limited && this.availableHeight > 0.0F) {
            // Number of rows that fit. For example, 400 pixels of height with 40-pixel rows gives
            // 10. The bar is hidden when 3 or fewer rows fit.
            int limitedCount = (int) (this.availableHeight / this.itemHeight);
            if (VLogUtils.sIsDebugOn)
                VLogUtils.d("vindexbar_5.1.1.1_VThumbSelector", "limitedCount=" + limitedCount);
            setVisibility(limitedCount > 3 ? View.VISIBLE : View.INVISIBLE);
            // Icons use rows first. Each special entry then takes a row while rows remain, and any
            // later special entry is cleared to ordinary. The bar is hidden if the special rows
            // leave no free row.
            int specialCount = this.bottomIcons.size() + this.topIcons.size();
            // Special entries that no longer fit lose their own row
            for (VIndexBarContent content : items) {
                if (content.isSpecial()) {
                    if (specialCount >= limitedCount) {
                        content.setSpecial(false);
                        continue;
                    }
                    specialCount++;
                }
            }
            if (VLogUtils.sIsDebugOn)
                VLogUtils.d("vindexbar_5.1.1.1_VThumbSelector", "specialNumber=" + specialCount);
            setVisibility(specialCount < limitedCount ? View.VISIBLE : View.INVISIBLE);
            // Rows alternate between a placeholder group and a single entry. freeSlots is how many
            // such pairs fit, and groupSize is how many entries each group must hold. For example,
            // with 26 entries, 2 special, no icons and 10 rows: totalCount 24, freeSlots (10 - 2 -
            // 1) / 2 = 3, groupSize (24 - 3) / 4 = 5.
            int totalCount = items.size() - specialCount + this.topIcons.size() + this.bottomIcons.size();
            int freeSlots = (limitedCount - specialCount - 1) / 2;
            int groupSize = (totalCount - freeSlots) / (freeSlots + 1);
            int largerGroup = groupSize + 1;
            // Estimates the resulting row count. If that many rows of itemHeight would exceed the
            // available height, groups grow by one. In the example: ((24 - 5) / 6 + 1) * 2 + 2 - 1
            // = 9 rows, and 9 * 40 = 360 ≤ 400, so groupSize stays 5.
            if ((((totalCount - groupSize) / largerGroup + 1) * 2 + specialCount - 1) * this.itemHeight > this.availableHeight)
                groupSize = largerGroup;
            // A group size of 1 would save no rows, so the minimum step is 2.
            int step = 2;
            if (groupSize != 1)
                step = groupSize;
            // Ordinary entries are collapsed into "." placeholders of step entries each
            ArrayList<VIndexBarContent> group = new ArrayList<>();
            int count = items.size();
            int filled = 0;
            for (int m = 0; m < count; m++) {
                VIndexBarContent content = items.get(m);
                // Ordinary entries fill a group. When the group reaches step entries, one
                // placeholder row holding them is added, and the group's first index goes into
                // sectionStarts.
                if (!content.isSpecial() && filled != step) {
                    if (filled == 0)
                        starts.add(Integer.valueOf(m));
                    group.add(content);
                    if (filled == step - 1) {
                        VIndexBarContent placeholder = new VIndexBarContent(".", false);
                        placeholder.setPlaceHolder(true);
                        placeholder.addPlacedContent(group, true);
                        visible.add(placeholder);
                    }
                    filled++;
                } else if (filled == step && m < count - 1 && items.get(m + 1).isSpecial() && !content.isSpecial()) {
                    if (content.isSpecial()) {
                        visible.add(content);
                        starts.add(Integer.valueOf(m));
                    } else {
                        int visibleSize = visible.size();
                        group.add(content);
                        visible.get(visibleSize - 1).addPlacedContent(group, true);
                    }
                } else {
                    // When the list ends with a short group, the last two section starts and the
                    // last visible row are dropped. The entries from previous - filled up to m - 1
                    // are appended to the placed content of the row that is then last.
                    if (filled < step && m == items.size() - 1) {
                        int previous = m - 1;
                        if (!items.get(previous).isSpecial()) {
                            try {
                                starts.remove(starts.size() - 1);
                                starts.remove(starts.size() - 1);
                                visible.remove(visible.size() - 1);
                                for (int j = previous - filled; j < m; j++) {
                                    visible.get(visible.size() - 1).getPlacedContent().add(items.get(j));
                                }
                            } catch (Exception exception) {
                                VLogUtils.e("vindexbar_5.1.1.1_VThumbSelector", exception.getMessage());
                            }
                        }
                    }
                    // Special entries, and the ordinary entry that follows a full group, get their
                    // own row and restart the group count.
                    group.clear();
                    visible.add(content);
                    starts.add(Integer.valueOf(m));
                    filled = 0;
                }
            }
        } else {
            visible.addAll(items);
            setVisibility(View.VISIBLE);
        }
        requestLayoutIfVisible();
    }

    /**
     * When densityResolved is true, returns the current resources density. Otherwise it reads the
     * initial density of display 0 and divides by 160, so 480 gives 3.0. If that lookup fails or
     * returns 0, the result is 0.0, and updateItemHeight then falls back to textHeight through its
     * max.
     */
    public final float getDefaultDensity() {
        float density = this.context.getResources().getDisplayMetrics().density;
        if (!this.densityResolved) {
            density = 0.0F;
            // Initial display density from the window manager service
            try {
                Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
                Method method = clazz.getMethod("getWindowManagerService", new Class[0]);
                method.setAccessible(true);
                Object object = method.invoke(clazz, new Object[0]);
                method = object.getClass().getMethod("getInitialDisplayDensity", new Class[]{int.class});
                method.setAccessible(true);
                int initialDensity = ((Integer) method.invoke(object, new Object[]{Integer.valueOf(0)})).intValue();
                if (initialDensity != 0) {
                    density = initialDensity / 160.0F;
                }
            } catch (Exception exception) {
                StringUtils.logError(exception, new StringBuilder("getDefaultDisplayDensity,"), "vindexbar_5.1.1.1_VThumbSelector");
            }
            VLogUtils.d("vindexbar_5.1.1.1_VThumbSelector", "default density = " + density);
        }
        return density;
    }

    public final void updateItemHeight() {
        float density = getDefaultDensity();
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        // Text height from font metrics, truncated to whole pixels. It is also the lower bound for
        // itemHeight.
        this.textHeight = (int) (Math.abs(fontMetrics.leading + fontMetrics.ascent) + fontMetrics.descent);
        Context applicationContext = this.context.getApplicationContext();
        int rotation = ((WindowManager) (applicationContext != null ? applicationContext : this.context).getSystemService("window")).getDefaultDisplay().getRotation();
        // Rows are 18dp, 15dp when the display rotation is 1 or 3, and 16dp in simple mode
        // whatever the rotation. At density 3 these are 54, 45 and 48 pixels.
        float rowHeight = 18.0F * density;
        if (rotation == 1 || rotation == 3) {
            rowHeight = density * 15.0F;
        }
        float height = rowHeight;
        if (this.simpleMode) {
            height = 16.0F * density;
        }
        this.itemHeight = Math.max(height, this.textHeight);
    }

    /**
     * Source 1 comes from onDraw and source 2 from onLayout. Nothing is drawn while padding leaves
     * no positive inner width or height.
     */
    public final void updateBitmapLayout(int width, int height, int source) {
        if (source == 1) {
            int measured = getMeasuredHeight();
            if (measured > 0 && measured != height)
                height = measured;
            measured = getMeasuredWidth();
            if (measured > 0 && measured != width)
                width = measured;
        }
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        if (innerWidth <= 0 || innerHeight <= 0)
            return;
        if (this.lastWidth != width || this.lastHeight != height) {
            this.lastWidth = width;
            this.lastHeight = height;
            this.needsRedraw = true;
        }
        if (this.needsRedraw && getVisibleItemCount() > 0) {
            this.contentWidth = innerWidth;
            // topOffset places the rows inside the inner height. For example, an inner height of
            // 1000 with 20 rows of 40 gives 0 at the top, 200 at the bottom, or 100 centred. When
            // the rows overflow, the value is clamped to 0.
            if (this.gravity == 0) {
                this.topOffset = 0.0F;
            } else if (this.gravity == 2) {
                this.topOffset = innerHeight - getVisibleItemCount() * this.itemHeight;
            } else {
                this.topOffset = (innerHeight - getVisibleItemCount() * this.itemHeight) / 2.0F;
            }
            float offset = this.topOffset;
            float clamped = 0.0F;
            if (offset > 0.0F)
                clamped = offset;
            this.topOffset = clamped;
            setImageBitmap(createIndexBitmap(innerWidth, innerHeight));
            this.needsRedraw = false;
        }
        // Repaints once more for the hover highlight, then clears the flag so later passes skip
        // this block until the next hover change.
        if (this.touchIndicatorShown && getVisibleItemCount() > 0) {
            this.contentWidth = innerWidth;
            if (this.gravity == 0) {
                this.topOffset = 0.0F;
            } else if (this.gravity == 2) {
                this.topOffset = innerHeight - getVisibleItemCount() * this.itemHeight;
            } else {
                this.topOffset = (innerHeight - getVisibleItemCount() * this.itemHeight) / 2.0F;
            }
            float offset = this.topOffset;
            float clamped = 0.0F;
            if (offset > 0.0F)
                clamped = offset;
            this.topOffset = clamped;
            setImageBitmap(createIndexBitmap(innerWidth, innerHeight));
            this.touchIndicatorShown = false;
        }
        // The callback is refreshed on every pass, including passes that draw nothing.
        if (this.callback != null) {
            if (VLogUtils.sIsDebugOn)
                StringUtils.logBoolean(new StringBuilder("changeMode isSimpledMode = "), this.simpleMode, "vindexbar_5.1.1.1_VThumbSelector");
            this.callback.refresh();
        }
    }

    /**
     * Empty or null entries are never special. The first and last entries, and entries whose text
     * is in specialSymbols, always are. Any other entry keeps whatever flag it already carries.
     */
    public static boolean isSpecialItem(int index, int count, VIndexBarContent content) {
        if (content != null && !TextUtils.isEmpty(content.getContent())) {
            if (index == 0 || index == count - 1)
                return true;
            if (specialSymbols.contains(content.getContent()))
                return true;
            return content.isSpecial();
        }
        return false;
    }

    /**
     * An ACTION_DOWN above the first row or below the last returns false, so the gesture is not
     * taken and later events of that gesture do not arrive here.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == 0) {
            float downTop = this.topOffset + getPaddingTop();
            if (event.getY() < downTop)
                return false;
            if (event.getY() > downTop + (getVisibleItemCount() - 1) * this.itemHeight + this.itemHeight)
                return false;
        }
        float top = this.topOffset + getPaddingTop();
        if (getVisibleItemCount() <= 0 || !(this.itemHeight > 0.0F))
            return true;
        // Row under the finger, clamped to the existing rows. For example, with top 100 and
        // itemHeight 40, y 230 gives row 3, and its centerY is 3 * 40 + 100 + 20 = 240.
        int index = (int) ((event.getY() - top) / this.itemHeight);
        if (index < 0)
            index = 0;
        if (index >= getVisibleItemCount())
            index = getVisibleItemCount() - 1;
        float centerY;
        if (index <= 0) {
            centerY = top + this.itemHeight / 2.0F;
        } else {
            centerY = index * this.itemHeight + top + this.itemHeight / 2.0F;
        }
        int[] positions = getPositionsForTouch(event, index, top);
        int activePosition = positions[0];
        int contentPosition = positions[1];
        this.lastTouchY = event.getY();
        // A -1000 result, or a negative active position on DOWN, skips every state change, but
        // onTouchPosition still runs.
        if (activePosition != -1000 && (activePosition >= 0 || event.getAction() != MotionEvent.ACTION_DOWN)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The system haptic setting is read once per gesture, at DOWN, and later moves
                    // reuse it.
                    boolean feedbackEnabled = Settings.System.getInt(this.context.getContentResolver(), "haptic_feedback_enabled", 1) != 0;
                    this.hapticFeedbackEnabled = feedbackEnabled;
                    if (hapticEnabled && this.hapticFeedbackEnabled)
                        performVibrate();
                    if (this.listener != null)
                        this.listener.onProgress(contentPosition);
                    if (activePosition >= 0 && activePosition != this.activeIndex) {
                        this.activeIndex = activePosition;
                        this.accessibilityIndex = contentPosition;
                        this.needsRedraw = true;
                        invalidate();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    this.touching = true;
                    if (activePosition >= 0 && activePosition != this.activeIndex) {
                        this.needsRedraw = true;
                        invalidate();
                    }
                    // Computed before activeIndex and accessibilityIndex are updated, so it
                    // compares against the previous selection. The listener and the spoken
                    // announcement fire only when the row or content position changed.
                    boolean changed = (activePosition >= 0 && activePosition != this.activeIndex) || (contentPosition >= 0 && contentPosition != this.accessibilityIndex);
                    if (this.listener != null && changed) {
                        if (getImportantForAccessibility() != View.IMPORTANT_FOR_ACCESSIBILITY_NO) {
                            AccessibilityManager accessibilityManager = (AccessibilityManager) this.context.getSystemService("accessibility");
                            if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled())
                                announceIndex(contentPosition);
                        }
                        this.listener.onSelect(contentPosition);
                        this.activeIndex = activePosition;
                        this.accessibilityIndex = contentPosition;
                        if (hapticEnabled && this.hapticFeedbackEnabled)
                            performVibrate();
                    }
                    break;
                }
                // Ends the drag so setActivePosition is accepted again, repaints, and tells the
                // listener through onStart.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.touching = false;
                    this.needsRedraw = true;
                    invalidate();
                    if (this.listener != null)
                        this.listener.onStart();
                    break;
                default:
                    if (VLogUtils.sIsDebugOn)
                        VLogUtils.d("vindexbar_5.1.1.1_VThumbSelector", "event.getAction() nothing");
                    break;
            }
        }
        onTouchPosition(event, activePosition, contentPosition, centerY);
        return true;
    }

    /**
     * From DOWN until UP the parent may not intercept, so vertical drags stay on the bar instead
     * of scrolling a container.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * While touch exploration is on, hover events are left to the default accessibility handling.
     * Otherwise they drive the hover highlight.
     */
    @Override
    public final boolean dispatchHoverEvent(MotionEvent event) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) this.context.getSystemService("accessibility");
        boolean touchExploration = false;
        if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled())
            touchExploration = true;
        if (touchExploration) {
            VLogUtils.d("vindexbar_5.1.1.1_VThumbSelector", "In talkback mode, custom hover events are not executed");
            return super.dispatchHoverEvent(event);
        }
        float top = this.topOffset + getPaddingTop();
        if (getVisibleItemCount() <= 0 || !(this.itemHeight > 0.0F))
            return super.dispatchHoverEvent(event);
        int index = (int) ((event.getY() - top) / this.itemHeight);
        if (index < 0)
            index = 0;
        if (index >= getVisibleItemCount())
            index = getVisibleItemCount() - 1;
        // Only the active position is used. In simple mode it is a section start, which matches
        // how createIndexBitmap locates hoverIndex.
        int position = getPositionsForTouch(event, index, top)[0];
        int action = event.getAction();
        // Hover exit clears the highlight by forcing a full redraw with hoverIndex -1.
        if (action != MotionEvent.ACTION_HOVER_MOVE) {
            if (action != MotionEvent.ACTION_HOVER_ENTER) {
                if (action != MotionEvent.ACTION_HOVER_EXIT) {
                    if (VLogUtils.sIsDebugOn)
                        VLogUtils.d("vindexbar_5.1.1.1_VThumbSelector", "event.getAction() nothing");
                } else {
                    this.needsRedraw = true;
                    this.touchIndicatorShown = false;
                    this.hoverIndex = -1;
                    invalidate();
                }
            } else if (position >= 0 && position != this.hoverIndex) {
                this.hoverIndex = position;
                this.touchIndicatorShown = true;
                invalidate();
            }
        } else if (position >= 0 && position != this.hoverIndex) {
            this.touchIndicatorShown = true;
            invalidate();
            this.hoverIndex = position;
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Has an effect only when themeColorEnabled is set. The indicator and the hover highlight get
     * the same colour.
     */
    public void updateColors() {
        if (this.themeColorEnabled) {
            this.textPaint.setColor(VResUtils.getColor(this.context, R.color.torviria_vindexbar_text_color));
            this.indicatorPaint.setColor(VResUtils.getColor(this.context, R.color.torviria_vindexbar_active_color_rom14_0));
            this.activePaint.setColor(VResUtils.getColor(this.context, R.color.torviria_vindexbar_active_color_rom14_0));
        }
    }

    /**
     * Besides sizing the view, this is where simple mode is switched on or off. minRowHeight is
     * the unshrunk row height, so the fit test asks whether every entry fits at normal size. For
     * example, at density 3, 28 entries in portrait need 28 * 54 = 1512 pixels, so a height of
     * 1200 enables simple mode.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        updateItemHeight();
        float density = getDefaultDensity();
        Paint paint = this.textPaint;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textSize = (int) (Math.abs(fontMetrics.leading + fontMetrics.ascent) + fontMetrics.descent);
        Context applicationContext = this.context.getApplicationContext();
        int rotation = ((WindowManager) (applicationContext != null ? applicationContext : this.context).getSystemService("window")).getDefaultDisplay().getRotation();
        float rowHeight = 18.0F * density;
        if (rotation == 1 || rotation == 3)
            rowHeight = density * 15.0F;
        float minRowHeight = Math.max(rowHeight, textSize);
        int maxTextWidth = 0;
        if (this.limitHeightEnabled) {
            boolean changed;
            // A zero height disables the limit. A height below a positive maxHeight, or below the
            // full content, enables simple mode. The items are rebuilt only when entering simple
            // mode or when the height differs from the last one used.
            if (height <= 0.0F) {
                this.availableHeight = 0.0F;
                disableSimpleMode();
            } else if (this.maxHeight > 0 && height < this.maxHeight) {
                changed = height != this.availableHeight;
                this.availableHeight = height;
                if (this.allContents != null && (!this.simpleMode || changed)) {
                    this.simpleMode = true;
                    updateItemHeight();
                    rebuildItems(true);
                }
            } else if (height < minRowHeight * getAllItemCount() + getPaddingTop() + getPaddingBottom()) {
                changed = height != this.availableHeight;
                this.availableHeight = height;
                if (this.allContents != null && (!this.simpleMode || changed)) {
                    this.simpleMode = true;
                    updateItemHeight();
                    rebuildItems(true);
                }
            } else {
                this.availableHeight = 0.0F;
                disableSimpleMode();
            }
        } else {
            this.availableHeight = 0.0F;
            disableSimpleMode();
            if (height < getAllItemCount() * minRowHeight + getPaddingTop() + getPaddingBottom())
                height = minRowHeight * getAllItemCount() + getPaddingTop() + getPaddingBottom();
        }
        // Unless the width is exact, it grows to the widest entry text or the indicator width,
        // whichever is larger, plus padding. It is never reduced below the measured width.
        if (widthMode != View.MeasureSpec.EXACTLY) {
            for (VIndexBarContent content : this.visibleContents) {
                String text = "";
                if (content != null && !TextUtils.isEmpty(content.getContent()))
                    text = content.getContent();
                if (maxTextWidth < (int) paint.measureText(text))
                    maxTextWidth = (int) paint.measureText(text);
            }
            int requiredWidth = maxTextWidth < this.indicatorWidth ? (int) this.indicatorWidth : maxTextWidth;
            float measuredWidth = getPaddingLeft() + getPaddingRight() + requiredWidth;
            if (!(measuredWidth <= width))
                width = measuredWidth;
        }
        // A zero height that is not exact falls back to the full content height, clamped between
        // getMinimumHeight and getMaxHeight.
        if (heightMode != View.MeasureSpec.EXACTLY && height == 0.0F) {
            int fallbackHeight = (int) (this.itemHeight * getAllItemCount() + getPaddingTop() + getPaddingBottom());
            if (fallbackHeight > getMaxHeight()) {
                fallbackHeight = getMaxHeight();
            } else if (fallbackHeight < getMinimumHeight()) {
                fallbackHeight = getMinimumHeight();
            }
            height = fallbackHeight;
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) height, View.MeasureSpec.EXACTLY));
    }

    /**
     * The node describes the entry at accessibilityIndex, with "#" spoken through its own string.
     * It is reported as a scrollable SeekBar with backward and forward scroll and long-click
     * actions, and the role description is read from a string resource.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        ArrayList<VIndexBarContent> contents = this.allContents;
        String str = "";
        if (contents != null && contents.size() > 0) {
            if (this.accessibilityIndex < 0)
                this.accessibilityIndex = 0;
            if (this.accessibilityIndex >= contents.size())
                this.accessibilityIndex = contents.size() - 1;
            str = contents.get(this.accessibilityIndex).getContent();
            if ("#".equals(str))
                str = VResUtils.getString(this.context, R.string.torviria_vindex_selected_special_symbols);
        }
        info.setContentDescription(str);
        CharSequence roleDescription = null;
        if (TextUtils.isEmpty(null))
            roleDescription = getResources().getString(R.string.torviria_vindex_role_description_rom13_5);
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", roleDescription);
        info.setScrollable(true);
        info.setClassName(SeekBar.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
    }

    /**
     * When disabled, returns false and nothing moves. In simple mode setActiveIndex snaps the
     * drawn indicator to a section start, but accessibilityIndex is overwritten afterwards, so
     * spoken navigation still steps one entry at a time.
     */
    @Override
    public final boolean performAccessibilityAction(int action, Bundle arguments) {
        if (!isEnabled())
            return false;
        // Scroll backward moves to the next entry. Scroll forward
        // moves to the previous one. At either end nothing changes, but the action still counts as
        // handled.
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            if (this.accessibilityIndex < this.allContents.size() - 1) {
                int next = this.accessibilityIndex + 1;
                if (VLogUtils.sIsDebugOn)
                    VLogUtils.d("vindexbar_5.1.1.1_VThumbSelector", "ACTION_SCROLL_BACKWARD");
                setActivePosition(next);
                announceIndex(next);
                this.accessibilityIndex = next;
            }
            return true;
        }
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            if (this.accessibilityIndex > 0) {
                int previous = this.accessibilityIndex - 1;
                if (VLogUtils.sIsDebugOn)
                    VLogUtils.d("vindexbar_5.1.1.1_VThumbSelector", "ACTION_SCROLL_FORWARD");
                setActivePosition(previous);
                announceIndex(previous);
                this.accessibilityIndex = previous;
            }
            return true;
        }
        return super.performAccessibilityAction(action, arguments);
    }

    /**
     * Paints and lists are created before initContents, which clears and fills the lists.
     */
    public VThumbSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.allContents = new ArrayList<>();
        this.visibleContents = new ArrayList<>();
        this.sectionStarts = new ArrayList<>();
        this.topIcons = new ArrayList<>();
        this.bottomIcons = new ArrayList<>();
        initContents();
    }
}
