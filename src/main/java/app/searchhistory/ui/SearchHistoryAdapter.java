/*
 * Binds search-history entries to RecyclerView rows in one of two layouts. In tag mode each entry
 * is a chip sized from its measured text. In list mode the first entry is a title row with a
 * delete-all control, and the rest are rows with a delete icon. Callers set setEditing, the public
 * animation flags and the per-bean flags, then a rebind reads them to decide whether each row
 * animates or snaps. The listener and delegate objects created here hold the adapter and read
 * isEditing and listener when the event fires, not when bound.
 */
package app.searchhistory.ui;

import searchhistory.SearchHistoryItemHolder;
import searchhistory.SearchHistoryTitleHolder;

import app.animation.LongPressListener;
import app.animation.PressAnimations;
import app.animation.TouchFeedbackListener;

import com.vivo.lorlefen.utils.CompatHolder;

import selector.ListSelectorDrawable;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

import java.util.ArrayList;

public final class SearchHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Pixel sizes computed once at class load. horizontalPadding is counted on both sides of a
     * tag, so tag text gets maxItemWidth minus twice this.
     */
    public static final int horizontalPadding = VPixelUtils.dp2Px(16.0f);
    public static final int itemGap = VPixelUtils.dp2Px(8.0f);
    public static final int marginEndBase = VPixelUtils.dp2Px(52.0f);
    public static final int textEndPadding = VPixelUtils.dp2Px(13.0f);
    /**
     * Passed to applySkin; the constructor fills it from its followColor argument.
     */
    public boolean isNightMode;
    public boolean isTagMode;
    public Context context;
    public ArrayList<SearchHistoryTagBean> items;
    public boolean isEditing;
    /**
     * Set outside this class; at font scale levels 6 and 7, it plus a fixed extra becomes
     * maxItemWidth.
     */
    public int baseOffset;
    public CompatHolder listener;
    /**
     * Upper bound on a tag's width. Only a bind at font scale level 6 or 7 rewrites it here; other
     * levels keep the last stored value.
     */
    public int maxItemWidth;
    /**
     * Set by setEditing so that later binds animate the edit-mode change instead of snapping to
     * it.
     */
    public boolean isAnimPending;
    public int slideFactor;
    /**
     * Written by TitleMarginLayoutListener as the delete-all layout's width beyond marginEndBase,
     * and read by animateTitle.
     */
    public int titleEndOffset;
    /**
     * One-shot request to animate the delete-all label out on the next title bind.
     */
    public boolean pendingTitleAnim;
    public boolean mirrorOnRtl;
    public boolean isStartDeleteAllAnim;
    public boolean isSelectable;
    public boolean isExpandable;
    public boolean isExecuteAnim;
    /**
     * -1, set by the constructor, means binding applies no font size reset.
     */
    public int fontSizeLevel;

    public SearchHistoryAdapter(Context context, ArrayList<SearchHistoryTagBean> items, boolean isTagMode,
                                boolean followColor, CompatHolder listener) {
        this.context = context;
        this.items = items;
        this.isTagMode = isTagMode;
        this.isNightMode = followColor;
        this.listener = listener;
        this.fontSizeLevel = -1;
    }

    /**
     * Slides and fades the delete-all layout and text. Showing runs the offset from 0 to -offset
     * and alpha from 0 to 1; hiding runs both in reverse, with duration argument 150.
     */
    public final void animateTitle(boolean show, View layout, TextView textView) {
        if (layout != null && textView != null) {
            // Twice the text width minus titleEndOffset and textEndPadding, negated when the
            // context is RTL and mirrorOnRtl is set. For example, text 60 px, titleEndOffset 20
            // and textEndPadding 39 give 120 - 20 - 39 = 61, or -61 when mirrored.
            float offset = (textView.getPaint().measureText(textView.getText().toString()) * 2.0f
                    - this.titleEndOffset - textEndPadding)
                    * (VDisplayUtils.isRtl(this.context) && this.mirrorOnRtl ? -1 : 1);
            PressAnimations.animateTranslateAlpha(layout, textView, show ? 0.0f : -offset,
                    show ? -offset : 0.0f, show ? 0.0f : 1.0f, show ? 1.0f : 0.0f, 150L);
        }
    }

    /**
     * Marks the change for animation and rebinds every row. pendingTitleAnim is raised only in
     * list mode when leaving edit mode.
     */
    public final void setEditing(boolean editing) {
        this.isEditing = editing;
        this.isAnimPending = true;
        this.pendingTitleAnim = !this.isTagMode && !editing;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    // In list mode the first row is the title row.
    @Override
    public final int getItemViewType(int position) {
        // Type 1 is the title row and 2 is every other row; tag mode never yields a title row.
        return (this.isTagMode || position != 0) ? 2 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new SearchHistoryTitleHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.torviria_search_history_title_item_layout, parent, false));
        }
        // Non-title rows choose the tag or list layout from isTagMode at the moment the holder is
        // created.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                this.isTagMode ? R.layout.torviria_search_history_tag_item_layout
                        : R.layout.torviria_search_history_list_item_layout, parent, false);
        SearchHistoryItemHolder searchHistoryItemHolder =
                new SearchHistoryItemHolder(view);
        searchHistoryItemHolder.applySkin(searchHistoryItemHolder, this.isSelectable
                , this.isNightMode, this.isExpandable);
        return searchHistoryItemHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchHistoryTagBean tagBean =
                VCollectionUtils.getItem(this.items, position);
        if (tagBean == null) {
            return;
        }
        // A title holder is bound here, then falls through to the instanceof check below, which
        // returns because it is not an item holder.
        if (holder instanceof SearchHistoryTitleHolder) {
            VLogUtils.d("SearchHistoryAdapterbindSearchHistoryTitleHolder_SearchHistoryTagBean : "
                    + tagBean.toString());
            final SearchHistoryTitleHolder searchHistoryTitleHolder =
                    (SearchHistoryTitleHolder) holder;
            searchHistoryTitleHolder.titleText.setText(tagBean.title);
            searchHistoryTitleHolder.titleText.setFocusable(true);
            searchHistoryTitleHolder.titleText.setFocusableInTouchMode(true);
            VTextWeightUtils.setTextWeight65(searchHistoryTitleHolder.titleText);
            VViewUtils.setClickAnimByTouchListener(searchHistoryTitleHolder.deleteAllLayout);
            VViewUtils.setViewAlpha(searchHistoryTitleHolder.deleteAllText, 0.0f);
            // This listener measures deleteAllLayout after layout, stores titleEndOffset and sets
            // a negative end margin. It removes itself after one run.
            searchHistoryTitleHolder.deleteAllLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new TitleMarginLayoutListener(
                            this, searchHistoryTitleHolder));
            searchHistoryTitleHolder.deleteAllLayout.setOnClickListener(new SearchHistoryViewClickListener(
                    this, searchHistoryTitleHolder));
            searchHistoryTitleHolder.titleItem.setOnClickListener(new TitleItemClickListener(
                    this, searchHistoryTitleHolder));
            // Cleared after the first title bind, so later rebinds do not replay the hide
            // animation.
            if (this.pendingTitleAnim) {
                animateTitle(false, searchHistoryTitleHolder.deleteAllLayout,
                        searchHistoryTitleHolder.deleteAllText);
                this.pendingTitleAnim = false;
            }
            // Fades the whole title row from 1 to 0 with duration 350. TitleFadeAnimListener then
            // restores alpha 1 and hides the delete-all label.
            if (this.isStartDeleteAllAnim) {
                PressAnimations.animateAlphaTo(searchHistoryTitleHolder.titleItem, 1.0f, 0.0f, 350L,
                        PressAnimations.easeStandardAlt,
                        new TitleFadeAnimListener(this, searchHistoryTitleHolder));
            }
            VLogUtils.d("SearchHistoryAdapterbindSearchHistoryTitleHolder_isStartDeleteAllAnim return");
        }
        if (!(holder instanceof SearchHistoryItemHolder)) {
            VLogUtils.d("SearchHistoryAdapterbindSearchHistoryItemHolder no instanceof SearchHistoryItemHolder return");
            return;
        }
        final SearchHistoryItemHolder searchHistoryItemHolder =
                (SearchHistoryItemHolder) holder;
        Context context = this.context;
        if (this.isTagMode) {
            // Skinned again on every bind because isSelectable, isNightMode and isExpandable may
            // have changed since the holder was created.
            searchHistoryItemHolder.applySkin(searchHistoryItemHolder, this.isSelectable
                    , this.isNightMode, this.isExpandable);
            // Levels 6 and 7 get a fixed taller height and a wider cap. For example, level 7 sets
            // height dp2Px(32), maxItemWidth baseOffset + dp2Px(10) and adds dp2Px(10) to the
            // measured width. Any other level adds nothing and keeps the previous maxItemWidth.
            int realHeightLevel = PressAnimations.getFontScaleLevel(context);
            View tagView = searchHistoryItemHolder.layout;
            int extraWidth;
            if (realHeightLevel == 6) {
                VViewUtils.setHeight(tagView, VPixelUtils.dp2Px(28.0f));
                this.maxItemWidth = VPixelUtils.dp2Px(5.0f) + this.baseOffset;
                extraWidth = VPixelUtils.dp2Px(5.0f);
            } else if (realHeightLevel == 7) {
                VViewUtils.setHeight(tagView, VPixelUtils.dp2Px(32.0f));
                this.maxItemWidth = VPixelUtils.dp2Px(10.0f) + this.baseOffset;
                extraWidth = VPixelUtils.dp2Px(10.0f);
            } else {
                extraWidth = 0;
            }
            TextView textView = searchHistoryItemHolder.itemText;
            if (this.fontSizeLevel != -1) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(context, textView, this.fontSizeLevel);
            }
            // Caps the text so that text plus both paddings fits inside maxItemWidth.
            textView.setMaxWidth(this.maxItemWidth - (horizontalPadding * 2));
            textView.setText(tagBean.title);
            VTextWeightUtils.setTextWeight65(textView);
            // Both paddings plus the measured title plus extraWidth, clamped below to
            // maxItemWidth. For example, padding 48 px, text 200 px and extra 0 give 296, which is
            // cut to 250 when maxItemWidth is 250.
            int tagRealWidth = (horizontalPadding * 2)
                    + ((int) textView.getPaint().measureText(tagBean.title)) + extraWidth;
            View preDrawView = searchHistoryItemHolder.itemView;
            if (tagRealWidth >= this.maxItemWidth) {
                tagRealWidth = this.maxItemWidth;
            }
            VViewUtils.setWidth(preDrawView, tagRealWidth);

            // INVISIBLE keeps the chip's space while hiding it. Hidden beans skip the animations
            // and the accessibility delegate but still get listeners.
            if (!tagBean.isShow) {
                VViewUtils.setVisibility(searchHistoryItemHolder.itemView, View.INVISIBLE);
            } else {
                VViewUtils.setVisibility(searchHistoryItemHolder.itemView, View.VISIBLE);
                // Delete-all pass: shows the delete icon, shifts the text by -itemGap and hides
                // the chip. It returns before any listener is set.
                if (this.isStartDeleteAllAnim) {
                    VViewUtils.setVisibility(searchHistoryItemHolder.deleteIcon, View.VISIBLE);
                    textView.setTranslationX(-itemGap);
                    PressAnimations.animateHide(tagView, this.isTagMode);
                    return;
                }
                if (this.isAnimPending) {
                    VViewUtils.setVisibility(searchHistoryItemHolder.deleteIcon, View.VISIBLE);
                    // Entering edit mode moves the text from 0 to itemGap * slideFactor and fades
                    // the delete icon in; leaving reverses both. For example, itemGap 24 px and
                    // slideFactor 1 give 0 to 24.
                    float startTranslateX = this.isEditing ? 0.0f : this.slideFactor * itemGap;
                    float endTranslateX = this.isEditing ? itemGap * this.slideFactor : 0.0f;
                    float startAlpha = this.isEditing ? 0.0f : 1.0f;
                    float endAlpha = this.isEditing ? 1.0f : 0.0f;
                    PressAnimations.animateTranslateAlpha(searchHistoryItemHolder.itemText,
                            searchHistoryItemHolder.deleteIcon, startTranslateX, endTranslateX,
                            startAlpha, endAlpha, 200L);
                } else {
                    // With no pending animation, the row jumps straight to the final edit or
                    // non-edit state.
                    textView.setTranslationX(this.isEditing ? itemGap * this.slideFactor : 0.0f);
                    VViewUtils.setVisibility(searchHistoryItemHolder.deleteIcon,
                            this.isEditing ? View.VISIBLE : View.GONE);
                }
                // Rows with no queued expand or close-up are reset to full alpha, since a recycled
                // view may still hold alpha 0 from an earlier close-up.
                if (!tagBean.isStartExpand && !tagBean.isStartCloseUp) {
                    VViewUtils.setViewAlpha(searchHistoryItemHolder.itemView, 1.0f);
                }
                // Expand and close-up flags are one-shot and cleared on this bind. The row fades
                // in or out when isExecuteAnim is set, and otherwise jumps to alpha 1 or 0.
                if (tagBean.isStartExpand) {
                    if (this.isExecuteAnim) {
                        VLogUtils.d("SearchHistoryAdapter", "isStartExpand isExecuteAnim ");
                        PressAnimations.animateAlpha(searchHistoryItemHolder.itemView, 0.0f, 1.0f,
                                PressAnimations.easeInOut, false);
                        tagBean.isStartExpand = false;
                    } else {
                        searchHistoryItemHolder.itemView.setAlpha(1.0f);
                        tagBean.isStartExpand = false;
                    }
                }
                if (tagBean.isStartCloseUp) {
                    if (this.isExecuteAnim) {
                        VLogUtils.d("SearchHistoryAdapter", "isStartCloseUp isExecuteAnim ");
                        PressAnimations.animateAlpha(searchHistoryItemHolder.itemView, 1.0f, 0.0f,
                                PressAnimations.easeInOut, true);
                        tagBean.isStartCloseUp = false;
                    } else {
                        searchHistoryItemHolder.itemView.setAlpha(0.0f);
                        tagBean.isStartCloseUp = false;
                    }
                }
                // The delegate reads isEditing when queried, so the spoken label follows edit mode
                // without a rebind.
                ViewCompat.setAccessibilityDelegate(tagView,
                        new TagAccessibilityDelegate(this, tagBean));
            }
            tagView.setOnClickListener(new ItemClickListener(this, searchHistoryItemHolder));
            tagView.setOnLongClickListener(new ItemLongClickListener(this, searchHistoryItemHolder));
            VViewUtils.setTag(tagView, R.id.torviria_vcore_viewtouchlistener_animType_rom14, 2);
            // Touch feedback starts with longPressed false and moved true. setOnLongClickListener
            // above makes the view long-clickable, so the long-press detector is attached.
            TouchFeedbackListener touchFeedbackListener = new TouchFeedbackListener();
            touchFeedbackListener.longPressed = false;
            touchFeedbackListener.moved = true;
            if (tagView.isLongClickable()) {
                touchFeedbackListener.gestureDetector = new GestureDetector(tagView.getContext(),
                        new LongPressListener(touchFeedbackListener, tagView));
            }
            tagView.setOnTouchListener(touchFeedbackListener);
            if (VStringUtils.equalNoNull((String) VViewUtils.getTag(tagView, R.id
                    .torviria_vsearchhistory_tag_long_click_key), "long_click_tag")) {
                VViewUtils.setTransitionAlpha(tagView, 1.0f);
                tagView.setScaleY(1.0f);
                tagView.setScaleX(1.0f);
            }
            return;
        }
        // In list mode a row loses its selector background while editing, and its delete icon gets
        // a spoken label.
        ListSelectorDrawable listSelectorDrawable = new ListSelectorDrawable(context);
        searchHistoryItemHolder.itemView.setBackground(this.isEditing ? null : listSelectorDrawable);
        TextView titleView = searchHistoryItemHolder.itemText;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(tagBean.title);
        View deleteView = searchHistoryItemHolder.deleteIcon;
        deleteView.setContentDescription(VResUtils.getString(context, R.string.torviria_search_history_delete));
        VTextWeightUtils.setTextWeight60(titleView);
        VViewUtils.setClickAnimByTouchListener(deleteView);
        searchHistoryItemHolder.itemView.setOnClickListener(new TagClickListener(
                this, searchHistoryItemHolder));
        deleteView.setOnClickListener(new ItemDeleteClickListener(
                this, searchHistoryItemHolder));
        // During delete-all, each list row runs the hide animation after its listeners are already
        // set.
        if (this.isStartDeleteAllAnim) {
            PressAnimations.animateHide(searchHistoryItemHolder.layout, this.isTagMode);
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops any view animation still attached so that it does not carry into the holder's next
        // bind.
        holder.itemView.clearAnimation();
    }
}
