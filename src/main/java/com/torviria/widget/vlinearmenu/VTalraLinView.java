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
import talralin.MenuItem2;
import talralin.MenuItemCallback;
import talralin.MenuItemClickListener;
import talralin.MenuScrollListener;
import talralin.MenuThemeColors;
import zalrinix.BlurState;

/**
 * The bottom action bar: a row of MenuItem2 entries (icon over title) in a rounded bar. A click on
 * an entry goes to the callback in OooOo0; an entry of menuType 1 opens a popup list of the
 * entries in OooO0o instead. The members keep the names that the screens and the talralin helpers
 * use.
 */
public class VTalraLinView extends FrameLayout {
    /** Read by the click helpers; the bar has a single kind, 0. */
    public static final int o00O0O = 0;

    /** The context the bar styles itself with. */
    public final Context OooO0OO_3;
    public final ResponsiveState OoooOOO;
    /** The ROM version the colours are chosen for. */
    public final float OoooOoo;
    /** Whether the bar sits on a card page (card background colour). */
    public boolean OoooOO0;
    public final boolean OoooO0O;
    /** Whether this view may be blurred, and whether the last blur took. */
    public boolean Oooooo = true;
    public boolean Oooooo0;
    /** 1 caps the stroke alpha at the blur alpha. */
    public int Oooo0;
    private final BlurState mBlurState = new BlurState();

    /** The entries, in the order they were added. */
    public final ArrayList<MenuItem2> OooO0Oo = new ArrayList<>();
    /** The entries the popup list shows. */
    public final ArrayList<MenuItem2> OooO0o = new ArrayList<>();
    public MenuItemCallback OooOo0;
    /** The entries' view type: 1 icon beside the title, 3 title under the icon. */
    public int OooO0oO = 3;
    /** 0 each entry keeps its own selected flag, 2 no selection, any other value single choice. */
    public int OooOo0O;
    /** Set by the screens before adding entries; the kit's follow-system-colour flag, not read here. */
    public boolean OooOoo0;
    /** Item layouts by view type: the default one, type 1 and type 2. */
    public int OooO = R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5;
    public int OooO0oo = R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5;
    public int OooOO0 = R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5;
    public ColorStateList OooOO0O;
    public ColorStateList OooOOO;
    /** The font size level the titles stop growing at. */
    public int OooOOoo = 5;
    /** Start and end margins of the first and last entries. */
    public int OooOooO;
    public int OooOooo;
    /** Whether the entries are wider than the bar, so the row scrolls. */
    public boolean OoooO0;
    /** Popup offsets; 0 takes the kit's default. */
    public int OooOoO;
    public int OooOoO0;
    public VListPopup OooOoOO;
    public final RecyclerView Oooo0O0;
    public final MenuAdapter Oooo0oO;
    /** The mark at the end that shows while more entries lie beyond the edge. */
    public final View Oooo0o_2;

    public VTalraLinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        OooO0OO_3 = context;
        OoooOOO = ResponsiveCalculator.createResponsiveState(context);
        OoooOoo = VRomVersionUtils.getMergedRomVersion(context);
        OoooO0O = VGlobalThemeUtils.isApplyGlobalTheme(context);
        TypedArray a = context.obtainStyledAttributes(attrs, MenuAttrs.attrIds);
        VTalraLinMaxWidthLayout content = new VTalraLinMaxWidthLayout(context, null);
        content.maxWidth = a.getDimensionPixelSize(1, 0);
        setMinimumHeight(a.getDimensionPixelSize(4, 0));
        a.recycle();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Oooo0O0 = new RecyclerView(context);
        Oooo0O0.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        Oooo0oO = new MenuAdapter(this, Oooo0O0);
        Oooo0O0.setAdapter(Oooo0oO);
        Oooo0O0.addOnScrollListener(new MenuScrollListener(this));
        content.addView(Oooo0O0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Oooo0o_2 = new View(context);
        Oooo0o_2.setBackgroundColor(VResUtils.getColor(context, R.color.torviria_vlinearmenu_more_indicator_color));
        Oooo0o_2.setVisibility(GONE);
        RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(VResUtils.dp2Px(2), LayoutParams.MATCH_PARENT);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        content.addView(Oooo0o_2, markParams);

        OooOooO = OooOooo = VResUtils.dp2Px(8);
        int normal = VResUtils.getColor(context, R.color.torviria_vlinearmenu_item_color_rom13_5);
        int disabled = VResUtils.getColor(context, R.color.torviria_vlinearmenu_item_disable_color_rom13_5);
        int selected = VResUtils.getColor(context, R.color.torviria_vlinearmenu_item_select_color_rom13_5);
        OooOO0O = OooOOO = VViewUtils.generateStateListColors(normal, disabled, normal, selected, normal);
        OooOOOO();
        addOnLayoutChangeListener(new DialogLayoutListener(this, 2));
    }

    /** The blur state: its ratio is the blur alpha, negative when unset. */
    public BlurState OooO0o() {
        return mBlurState;
    }

    /** Sets the bar's background. */
    public void OooOOo(Drawable background) {
        setBackground(background);
    }

    /** Re-applies the theme's background, stroke and corner radius to the bar. */
    public void OooOOOO() {
        VRoundedCornerDrawable background = new VRoundedCornerDrawable(MenuDimens.getCornerRadius(OooO0OO_3),
                VResUtils.getColor(OooO0OO_3, MenuThemeColors.getBackgroundColor(this)));
        background.setStroke(VResUtils.dp2Px(1), ColorStateList.valueOf(VResUtils.getColor(OooO0OO_3, MenuThemeColors.getStrokeColor(this))));
        OooOOo(background);
    }

    /** Adds an entry; OooO0oo() shows it. */
    public void OooO0O0(MenuItem2 item) {
        OooO0Oo.add(item);
    }

    /** Shows the entries added so far, each with the bar's view type. */
    public void OooO0oo() {
        Oooo0oO.items.clear();
        Oooo0oO.items.addAll(OooO0Oo);
        Oooo0oO.itemViewType = OooO0oO;
        Oooo0oO.columnCount = Math.min(OooO0Oo.size(), MenuDimens.getMaxItemCount(OooO0OO_3, OoooOOO));
        for (MenuItem2 item : OooO0Oo) {
            if (item.menuType == 1 && OooOoOO == null) {
                OooOoOO = new VListPopup(OooO0OO_3);
                OooOoOO.setOnItemClickListener(new MenuItemClickListener(this));
            }
        }
        Oooo0oO.notifyDataSetChanged();
    }

    /** Sets the style: 0 floating, 1 immersive (entries reach the edges), other values immersive too. */
    public void OooOo0(int styleMode) {
        Oooo0oO.styleMode = styleMode;
        Oooo0oO.notifyDataSetChanged();
    }

    /** Whether an entry shows its title beside its icon. */
    public boolean OooO0OO() {
        return OooO0oO == 1;
    }

    /** Whether view type 3 puts the title under the icon; it always does here. */
    public boolean OooOO0o() {
        return true;
    }

    /** Shows or hides the more-entries mark. */
    public void OooOo00(int visibility) {
        Oooo0o_2.setVisibility(visibility);
    }

    /** Fills the popup list with these entries' titles. */
    public void OooOo0o(List<MenuItem2> items) {
        ArrayList<DropDownItem> dropDownItems = new ArrayList<>();
        for (MenuItem2 item : items) {
            dropDownItems.add(new DropDownItem(item.title));
        }
        OooOoOO.setItems(dropDownItems);
    }

    /**
     * A click on an entry: in single-choice mode it becomes the only selected entry. The row is
     * bound again either way.
     */
    public static void OooO00o(VTalraLinView view, MenuItem2 item) {
        if (item != null && view.OooOo0O != 0 && view.OooOo0O != 2) {
            for (MenuItem2 other : view.OooO0Oo) {
                other.selected = other == item;
            }
        }
        view.Oooo0oO.notifyDataSetChanged();
    }
}
