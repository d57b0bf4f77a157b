package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogLayoutListener;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

import java.util.ArrayList;
import java.util.List;

import popup.list.adapter.DropDownItem;
import popup.list.adapter.VListPopup;
import responsive.ResponsiveCalculator;
import responsive.ResponsiveState;
import talralin.MenuAdapter;
import talralin.MenuAttrs;
import talralin.MenuDimens;
import talralin.MenuItem;
import talralin.MenuItemCallback;
import talralin.MenuItemClickListener;
import talralin.MenuScrollListener;
import talralin.MenuThemeColors;
import zalrinix.BlurState;

/**
 * The bottom action bar: a row of MenuItem entries (icon over title) in a rounded bar. A click on
 * an entry goes to the callback in itemCallback; an entry of menuType 1 opens a popup list of the
 * entries in popupItems instead. The members keep the names that the screens and the talralin helpers
 * use.
 */
public class VTalraLinView extends FrameLayout {
    /** Read by the click helpers; the bar has a single kind, 0. */
    public static final int o00O0O = 0;

    /** The context the bar styles itself with. */
    public final Context context;
    public final ResponsiveState responsiveState;
    /** The ROM version the colours are chosen for. */
    public final float romVersion;
    /** Whether the bar sits on a card page (card background colour). */
    public boolean cardStyle;
    public final boolean applyGlobalTheme;
    /** Whether this view may be blurred, and whether the last blur took. */
    public boolean viewBlurEnabled = true;
    public boolean blurSuccess;
    /** 1 caps the stroke alpha at the blur alpha. */
    public int strokeAlphaMode;
    private final BlurState mBlurState = new BlurState();

    /** The entries, in the order they were added. */
    public final ArrayList<MenuItem> items = new ArrayList<>();
    /** The entries the popup list shows. */
    public final ArrayList<MenuItem> popupItems = new ArrayList<>();
    public MenuItemCallback itemCallback;
    /** The entries' view type: 1 icon beside the title, 3 title under the icon. */
    public int itemViewType = 3;
    /** 0 each entry keeps its own selected flag, 2 no selection, any other value single choice. */
    public int choiceMode;
    /** Set by the screens before adding entries; the kit's follow-system-colour flag, not read here. */
    public boolean OooOoo0;
    /** Item layouts by view type: the default one, type 1 and type 2. */
    public int itemLayout = R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5;
    public int itemLayoutType1 = R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5;
    public int itemLayoutType2 = R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5;
    public ColorStateList iconTint;
    public ColorStateList titleColor;
    /** The font size level the titles stop growing at. */
    public int maxFontLevel = 5;
    /** Start and end margins of the first and last entries. */
    public int edgeMarginStart;
    public int edgeMarginEnd;
    /** Whether the entries are wider than the bar, so the row scrolls. */
    public boolean scrollable;
    /** Popup offsets; 0 takes the kit's default. */
    public int popupHorizontalOffset;
    public int popupVerticalOffset;
    public VListPopup popup;
    public final RecyclerView recyclerView;
    public final MenuAdapter adapter;
    /** The mark at the end that shows while more entries lie beyond the edge. */
    public final View moreIndicator;

    public VTalraLinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        responsiveState = ResponsiveCalculator.createResponsiveState(context);
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
        applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        TypedArray a = context.obtainStyledAttributes(attrs, MenuAttrs.attrIds);
        VTalraLinMaxWidthLayout content = new VTalraLinMaxWidthLayout(context, null);
        content.maxWidth = a.getDimensionPixelSize(1, 0);
        setMinimumHeight(a.getDimensionPixelSize(4, 0));
        a.recycle();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new MenuAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new MenuScrollListener(this));
        content.addView(recyclerView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moreIndicator = new View(context);
        moreIndicator.setBackgroundColor(VResUtils.getColor(context, R.color.torviria_vlinearmenu_more_indicator_color));
        moreIndicator.setVisibility(GONE);
        RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(VResUtils.dp2Px(2), LayoutParams.MATCH_PARENT);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        content.addView(moreIndicator, markParams);

        edgeMarginStart = edgeMarginEnd = VResUtils.dp2Px(8);
        int normal = VResUtils.getColor(context, R.color.torviria_vlinearmenu_item_color_rom13_5);
        int disabled = VResUtils.getColor(context, R.color.torviria_vlinearmenu_item_disable_color_rom13_5);
        int selected = VResUtils.getColor(context, R.color.torviria_vlinearmenu_item_select_color_rom13_5);
        iconTint = titleColor = VViewUtils.generateStateListColors(normal, disabled, normal, selected, normal);
        applyThemeBackground();
        addOnLayoutChangeListener(new DialogLayoutListener(this, 2));
    }

    /** The blur state: its ratio is the blur alpha, negative when unset. */
    public BlurState getBlurState() {
        return mBlurState;
    }

    /** Sets the bar's background. */
    public void setBarBackground(Drawable background) {
        setBackground(background);
    }

    /** Re-applies the theme's background, stroke and corner radius to the bar. */
    public void applyThemeBackground() {
        VRoundedCornerDrawable background = new VRoundedCornerDrawable(MenuDimens.getCornerRadius(context),
                VResUtils.getColor(context, MenuThemeColors.getBackgroundColor(this)));
        background.setStroke(VResUtils.dp2Px(1), ColorStateList.valueOf(VResUtils.getColor(context, MenuThemeColors.getStrokeColor(this))));
        setBarBackground(background);
    }

    /** Adds an entry; showItems() shows it. */
    public void addItem(MenuItem item) {
        items.add(item);
    }

    /** Shows the entries added so far, each with the bar's view type. */
    public void showItems() {
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.itemViewType = itemViewType;
        adapter.columnCount = Math.min(items.size(), MenuDimens.getMaxItemCount(context, responsiveState));
        for (MenuItem item : items) {
            if (item.menuType == 1 && popup == null) {
                popup = new VListPopup(context);
                popup.setOnItemClickListener(new MenuItemClickListener(this));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Sets the style: 0 floating, 1 immersive (entries reach the edges), other values immersive too. */
    public void setStyleMode(int styleMode) {
        adapter.styleMode = styleMode;
        adapter.notifyDataSetChanged();
    }

    /** Whether an entry shows its title beside its icon. */
    public boolean isTitleBesideIcon() {
        return itemViewType == 1;
    }

    /** Whether view type 3 puts the title under the icon; it always does here. */
    public boolean isTitleBelowIcon() {
        return true;
    }

    /** Shows or hides the more-entries mark. */
    public void setMoreIndicatorVisibility(int visibility) {
        moreIndicator.setVisibility(visibility);
    }

    /** Fills the popup list with these entries' titles. */
    public void setPopupItems(List<MenuItem> items) {
        ArrayList<DropDownItem> dropDownItems = new ArrayList<>();
        for (MenuItem item : items) {
            dropDownItems.add(new DropDownItem(item.title));
        }
        popup.setItems(dropDownItems);
    }

    /**
     * A click on an entry: in single-choice mode it becomes the only selected entry. The row is
     * bound again either way.
     */
    public static void selectItem(VTalraLinView view, MenuItem item) {
        if (item != null && view.choiceMode != 0 && view.choiceMode != 2) {
            for (MenuItem other : view.items) {
                other.selected = other == item;
            }
        }
        view.adapter.notifyDataSetChanged();
    }
}
