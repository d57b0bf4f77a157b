/*
 * Binds MenuItem entries to RecyclerView rows for a VTalraLinView and can show that view's popup
 * at the popup-type item. onCreateViewHolder picks a layout by view type and caches the row's
 * child views in a MenuItemHolder. onBindViewHolder sizes each row from the parent's measured
 * width and columnCount, styles the icon and title, and sets margins, accessibility, click
 * handling and activation. It then stores the bound views in the MenuItem, so that item's
 * setEnabled and setActivated can update them later. Binding reads many menuView fields and writes
 * menuView.scrollable and the visibility of its more indicator.
 */
package talralin;

import app.account.CallbackTask;

import app.dialog.ClickHandler;

import popup.list.adapter.AccessibilityRoleDelegate;

import responsive.ResponsiveState;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vlinearmenu.VTalraLinView;
import com.vivo.lorlefen.R;

import java.util.ArrayList;

import forbid.ItemClickListener;

/**
 * Binds the MenuItem entries in items. Every position shares one view type, taken from
 * itemViewType.
 */
public final class MenuAdapter extends RecyclerView.Adapter {

    /**
     * Owner of the shared settings (context, margins, popup, choiceMode, colours) that every bind
     * and showPopupWindow read, and the target that receives scrollable and the more indicator
     * visibility.
     */
    public final VTalraLinView menuView;

    /**
     * Holds MenuItem only; the casts in findPopupItem and onBindViewHolder depend on that.
     */
    public final ArrayList items = new ArrayList<>();

    // 为true时，弹出式菜单项保持激活状态
    public boolean hasSelection = false;

    public final RecyclerView recyclerView;

    /**
     * Layout style checked in binding: 1 drops the edge margins at both ends, and any nonzero
     * value uses the immersive icon size, title margin and top padding.
     */
    public int styleMode;

    /**
     * Returned for every position, so it is also the n that onCreateViewHolder receives when
     * choosing a layout.
     */
    public int itemViewType;

    /**
     * Number of items the width is divided among; zero or less skips the width calculation and
     * keeps the minimum width.
     */
    public int columnCount;

    /**
     * Gap in pixels placed before every item except the first.
     */
    public int itemSpacing;

    public MenuAdapter(VTalraLinView menuView, RecyclerView recyclerView) {
        this.menuView = menuView;
        this.recyclerView = recyclerView;
    }

    /**
     * Returns the first item whose menuType is 1. A null entry ends the scan with null, even if a
     * later item has type 1.
     */
    public final MenuItem findPopupItem() {
        MenuItem bean = null;
        for (int i = 0; i < VCollectionUtils.size(items); ++i) {

            bean = (MenuItem) VCollectionUtils.getItem(items, i);
            if (bean == null) {
                return null;
            }

            switch (bean.menuType) {
                case 1: {
                    // 需要弹出PopupWindow的菜单项
                    return bean;
                }
            }
        }
        return null;
    }

    // 在弹出式菜单项处显示PopupWindow
    public static void showPopupWindow(MenuAdapter adapter) {
        final MenuItem popupItem = adapter.findPopupItem();
        // Nothing is shown without a popup, a popup item, or a bound anchor. The anchor must also
        // be attached to a window, which a null window token rules out.
        if (adapter.menuView.popup == null || popupItem == null || popupItem.anchorView == null || popupItem.anchorView.getWindowToken() == null) {
            return;
        }

        // Index 0 is the default horizontal offset resource and index 1 the vertical one.
        int[] offsetArray = new int[]{R.dimen.torviria_vlistpopupwindow_default_dropdown_offsethor_vlinearmenuview_rom13_5, R.dimen.torviria_vlistpopupwindow_default_dropdown_offsetver_vlinearmenuview_rom13_5};
        int horizontalOffset = adapter.menuView.popupHorizontalOffset;
        Context context = adapter.menuView.context;
        // A zero offset on menuView means none was configured, so the resource default goes into
        // the popup's extra offset; a nonzero value is passed straight to the popup's setter.
        if (horizontalOffset == 0) {
            int i = 0;
            if (VDisplayUtils.isRtl(context)) {
                i = 0;
            }
            adapter.menuView.popup.extraHorizontalOffset = VResUtils.getDimensionPixelSize(context, offsetArray[i]);
        } else {
            adapter.menuView.popup.setHorizontalOffset(horizontalOffset);
        }

        int verticalOffset = adapter.menuView.popupVerticalOffset;
        if (verticalOffset == 0) {
            adapter.menuView.popup.extraVerticalOffset = VResUtils.getDimensionPixelSize(context, offsetArray[1]);
        } else {
            adapter.menuView.popup.setVerticalOffset(verticalOffset);
        }

        adapter.menuView.popup.setAnchorView(popupItem.anchorView);
        adapter.menuView.popup.choiceMode = adapter.menuView.choiceMode;
        // The popup's entries and choice mode are refreshed from menuView on every show, so
        // changes made since the last show take effect.
        adapter.menuView.setPopupItems(adapter.menuView.popupItems);
        // Clears the item's selected flag and deactivates its views before showing.
        popupItem.setActivated(popupItem.selected = false);
        adapter.menuView.popup.show();
    }

    @Override
    public final int getItemCount() {
        return VCollectionUtils.size(items);
    }

    @Override
    public final int getItemViewType(final int n) {
        return itemViewType;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // The cast holds because onCreateViewHolder only creates MenuItemHolder instances.
        final MenuItemHolder item = (MenuItemHolder) viewHolder;

        ArrayList list = items;

        MenuItem bean = (MenuItem) VCollectionUtils.getItem(list, position);

        // Width comes from the RecyclerView's parent. If that parent has not been measured yet,
        // width is 0, remain goes negative and the menu is marked scrollable.
        View parentView = (View) recyclerView.getParent();
        int width = parentView.getMeasuredWidth();

        Context context = menuView.context;

        int dimensionPixelSize;
        // deviceMode 2 selects the tabletpad minimum width; a null responsiveState uses the
        // regular one.
        boolean isPad = menuView.responsiveState != null && menuView.responsiveState.deviceMode == 2;
        if (isPad) {
            dimensionPixelSize = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_tabletpad_menuitem_minwidth_rom13_5);
        } else {
            dimensionPixelSize = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_menuitem_minwidth_rom13_5);
        }

        int size = VCollectionUtils.size(list);
        // Worked example: width 1080, min width 200, count 4, spacing 16, edge margins 24 each
        // gives remain 1080-800-48-48 = 184. Each item then grows by 184/4 = 46, to 246.
        int count = columnCount;
        if (count <= 0) {
            menuView.setMoreIndicatorVisibility(View.GONE);
        } else {
            // 扣除最小宽度、间距和首尾边距后剩余的宽度
            int remain = width - dimensionPixelSize * count - itemSpacing * (count - 1) - menuView.edgeMarginStart - menuView.edgeMarginEnd;
            // Style 1 sets the first and last items' edge margins to 0 further down, so the
            // margins are given back to remain. In the example remain becomes 232 and each item
            // grows by 58.
            if (styleMode == 1) {
                remain += menuView.edgeMarginStart + menuView.edgeMarginEnd;
            }
            // Items that cannot fit at minimum width make the menu scrollable. Integer division
            // drops any remainder pixels from the extra width.
            menuView.scrollable = remain < 0;
            if (remain > 0) {
                dimensionPixelSize += remain / count;
            }
        }

        // Every row of the same bind pass gets the same width, because it depends only on the
        // parent width and columnCount.
        VViewUtils.setWidth(item.itemRoot, dimensionPixelSize);

        // The indicator follows scrollable as last computed. When columnCount is not positive,
        // that is whatever value an earlier bind or other code left.
        menuView.setMoreIndicatorVisibility(menuView.scrollable ? View.VISIBLE : View.GONE);

        Drawable drawable = VResUtils.getDrawable(menuView.getContext(), 0);
        Drawable iconDrawable = drawable;
        // The item's own icon is used when the resource lookup returns no drawable.
        if (drawable == null) {
            iconDrawable = bean.icon;
        }

        ImageButton iconButton = item.iconButton;
        iconButton.setImageDrawable(iconDrawable);

        int iconSize;
        ResponsiveState responsiveState = menuView.responsiveState;
        // Unlike the check above, this dereferences responsiveState without a null test, so
        // binding expects it to be set.
        if (responsiveState.deviceMode == 2) {
            iconSize = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_padtablet_item_icon_size_rom12_0);
        } else {
            int iconSizeRes = R.dimen.torviria_vlinearmenu_item_icon_size_rom13_5;
            if (styleMode != 0) {
                iconSizeRes = R.dimen.torviria_vlinearmenu_item_icon_size_immersive_rom13_5;
            }

            iconSize = VResUtils.getDimensionPixelSize(context, iconSizeRes);
        }

        // The icon button is forced square at the chosen size.
        VViewUtils.setWidthHeight(iconButton, iconSize, iconSize);

        // An empty or null title gives View.GONE (8), otherwise View.VISIBLE (0).
        int titleVisibility = TextUtils.isEmpty(bean.title) ? 8 : 0;

        TextView titleView = item.titleText;
        VViewUtils.setVisibility(titleView, titleVisibility);

        View view = item.itemContainer;

        // The first item gets the start edge margin, or 0 in style 1; every later item gets
        // itemSpacing as its gap.
        int marginStart;
        if (position == 0) {
            if (styleMode == 1) {
                marginStart = 0;
            } else {
                marginStart = menuView.edgeMarginStart;
            }
        } else {
            marginStart = itemSpacing;
        }
        // Margins are set on every bind because holders are recycled across positions and must not
        // keep a previous position's margin.
        VViewUtils.setMarginStart(view, marginStart);

        int marginEnd = 0;
        // Only the last item gets an end margin. With a single item, position 0 receives both the
        // start and end edge margins.
        if (position == size - 1) {
            if (styleMode == 1) {
                marginEnd = 0;
            } else {
                marginEnd = menuView.edgeMarginEnd;
            }
        }
        VViewUtils.setMarginEnd(view, marginEnd);

        View rootView = item.itemRoot;
        int dim = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_item_paddingstartend_rom13_5);
        VViewUtils.setPaddingRelativeStartEnd(rootView, dim, dim);

        boolean titleVisible = VViewUtils.isVisibility(titleView);
        // Top padding is used only when the style is not 0 and the title is visible; otherwise
        // resource id 0 is looked up.
        int paddingTopRes = styleMode == 0 || !titleVisible ? 0 : R.dimen.torviria_vlinearmenu_item_top_margin_immersive_rom13_5;

        View anchorView = item.itemAnchor;

        // The padding goes on the anchor's parent, not on the anchor itself.
        VViewUtils.setPaddingTop((View) anchorView.getParent(), VResUtils.getDimensionPixelSize(anchorView.getContext(), paddingTopRes));

        boolean titleShown = VViewUtils.isVisibility(titleView);

        if (anchorView.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = anchorView.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                // 17 = Gravity.CENTER，1 = Gravity.CENTER_HORIZONTAL
                int gravity = 17;
                if (styleMode != 0 && titleShown) {
                    gravity = 1;
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                // Layout params are reassigned only when the gravity differs, since
                // setLayoutParams requests a new layout.
                if (layoutParams.gravity != gravity) {
                    layoutParams.gravity = gravity;
                    anchorView.setLayoutParams(layoutParams);
                }
            }
        }

        if (VViewUtils.isVisibility(titleView)) {
            // Both TextViewTweaks calls use API 35 TextView methods, so they and
            // setElegantTextHeight run only on that level or higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                TextViewTweaks.useBoundsForWidth(titleView);
                TextViewTweaks.shiftStartOverhang(titleView);
                titleView.setElegantTextHeight(true);
            }

            // Title weight is set to 50 through the ROM-specific weight helper.
            VTextWeightUtils.setTextWeightRom14(titleView, 50);

            if (titleView != null) {
                TypedValue textSize = VResUtils.getDimensionTypeValue(titleView.getContext(), R.dimen.torviria_vlinearmenu_item_text_size_rom13_5);
                VViewUtils.setTextSize(titleView, VResUtils.getTypedValueComplexUnit(textSize), VResUtils.getTypedValueNoMetricsValue(textSize));
            }

            titleView.setMaxLines(VResUtils.getInteger(context, R.integer.torviria_vlinearmenu_item_title_maxline_rom13_5));
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // Caps the text size at menuView.maxFontLevel after the resource size has been
            // applied.
            VFontSizeLimitUtils.resetFontsizeIfneeded(context, titleView, menuView.maxFontLevel);

            // Beside the icon, the title gets a start margin and no top margin; below the icon it
            // is the reverse. Both are written because recycled titles may carry the other
            // layout's margin.
            boolean horizontal = menuView.isTitleBesideIcon();

            if (horizontal) {
                VViewUtils.setMarginStart(titleView, VResUtils.getDimensionPixelSize(context, styleMode == 0 ? R.dimen.torviria_vlinearmenu_item_title_top_margin_float_rom13_5 : R.dimen.torviria_vlinearmenu_item_title_top_margin_immersive_rom13_5));
            } else {
                VViewUtils.setMarginStart(titleView, 0);
            }

            if (!horizontal) {
                VViewUtils.setMarginTop(titleView, VResUtils.getDimensionPixelSize(context, styleMode == 0 ? R.dimen.torviria_vlinearmenu_item_title_top_margin_float_rom13_5 : R.dimen.torviria_vlinearmenu_item_title_top_margin_immersive_rom13_5));
            } else {
                VViewUtils.setMarginTop(titleView, 0);
            }

            // 横向时图标和标题并排，否则纵向排列
            int orientation = horizontal ? 0 : 1;
            if (anchorView instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) anchorView;
                if (layout.getOrientation() != orientation) {
                    layout.setOrientation(orientation);
                }
            }
            // The text is set only when the title is visible, so a hidden title can keep an
            // earlier item's text.
            titleView.setText(bean.title);
        }

        // The icon and title are hidden from accessibility and the root is kept, so the item is read
        // as one node.
        VViewUtils.setImportantForAccessibility(iconButton, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        VViewUtils.setImportantForAccessibility(titleView, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        VViewUtils.setImportantForAccessibility(rootView, View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        String description = null;
        boolean empty = VStringUtils.isEmpty(bean.title);
        if (!empty) {
            description = bean.title;
        }

        // An empty title leaves the content description null.
        rootView.setContentDescription(description);
        ViewCompat.setAccessibilityDelegate(rootView, new AccessibilityRoleDelegate(1));

        // Popup-type items get a different click handler. They also post a task to the
        // RecyclerView, which runs on the UI thread after this bind returns.
        if (bean.menuType == 1) {
            // 弹出式菜单项的点击事件
            rootView.setOnClickListener(new ClickHandler(this, 4));
            recyclerView.post(new CallbackTask(this, 17));
        } else {
            // 普通的菜单项点击事件
            rootView.setOnClickListener(new ItemClickListener(this, bean, 2));
        }
        VViewUtils.setClickAnimByTouchListener(rootView);
        // The root is made visible on every bind, whatever a previous use of the holder left.
        VViewUtils.setVisibility(rootView, View.VISIBLE);

        // The item keeps references to the views it was last bound to; setEnabled and setActivated
        // act on these views.
        bean.inflated = true;

        bean.container = view;
        bean.rootView = rootView;
        bean.anchorView = anchorView;
        bean.iconView = iconButton;
        bean.titleView = titleView;
        VViewUtils.setImageTintList(iconButton, menuView.iconTint);
        VViewUtils.setTextColor(titleView, menuView.titleColor);

        // 设置菜单项的可用状态
        bean.setEnabled(bean.enabled);

        // Copied once per bind; it only affects the popup-type branch below.
        boolean selectionActive = hasSelection;

        // 选择模式
        int selectMode = menuView.choiceMode;

        // choiceMode 0 and 2 both mirror each item's own selected flag; any other value activates
        // just one item.
        boolean selectable = selectMode == 0;

        boolean none = selectMode == 2;

        if (!(bean.menuType == 1)) {
            if (selectable) {
                // setActivated also sets selected, so view.isSelected() reflects the last applied
                // state and the call is skipped when nothing would change.
                if (view.isSelected() != bean.selected) {
                    bean.setActivated(bean.selected);
                }
            } else if (none) {
                if (view.isSelected() != bean.selected) {
                    bean.setActivated(bean.selected);
                }
            } else {
                // 只激活最后一个被选中的非弹出式菜单项
                MenuItem checkedItem = null;
                // The scan uses menuView.items, not this adapter's items. The match below is by reference, so
                // bean must be that same instance.
                for (int i1 = 0; i1 < VCollectionUtils.size(menuView.items); ++i1) {
                    // The loop keeps overwriting checkedItem, so the last selected non-popup item
                    // wins. If A and C are both selected, only C is activated. Null entries are
                    // skipped.
                    final MenuItem candidate = VCollectionUtils.getItem(menuView.items, i1);
                    if (candidate == null) {
                        continue;
                    }

                    switch (candidate.menuType) {
                        case 0:
                        default: {
                            if (candidate.selected) {
                                checkedItem = candidate;
                            }
                            break;
                        }
                        case 1: {
                            break;
                        }
                    }
                }

                boolean checked = false;
                // Reference comparison, not equals.
                if (bean == checkedItem) {
                    checked = true;
                }

                boolean selected = view.isSelected();
                if (selected != checked) {
                    bean.setActivated(checked);
                }
            }
        } else {
            // 弹出式菜单的PopupWindow已经打开，或者hasSelection为true
            if (((ListPopupWindow) menuView.popup).isShowing() || selectionActive) {
                // The popup item stays activated while its popup is showing or while hasSelection
                // is true.
                bean.setActivated(true);
            } else {
                bean.setActivated(false);
            }
        }

        // Alpha is reset to fully opaque on each bind.
        VViewUtils.setViewAlpha(rootView, 1.0f);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {

        // itemLayout is the layout for any type not listed below. Type 3 keeps it unless isTitleBelowIcon() is
        // true.
        int layoutId = menuView.itemLayout;
            // Type 1 and type 2 take menuView's dedicated layouts. Type 3 switches to the
            // title-below-icon layout only when isTitleBelowIcon() is true, choosing the immersive
            // variant for style 1 and the float variant otherwise.
            switch (n) {
                case 1: {
                    layoutId = menuView.itemLayoutType1;
                    break;
                }
                case 2: {
                    layoutId = menuView.itemLayoutType2;
                    break;
                }
                case 3: {
                    if (menuView.isTitleBelowIcon()) {
                        int bottomLayoutId;
                        if (styleMode == 1) {
                            bottomLayoutId = R.layout.torviria_vlinearmenu_title_bottom_item_immersive_rom13_5;
                        }
                        else {
                            bottomLayoutId = R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5;
                        }
                        layoutId = bottomLayoutId;
                        break;
                    }
                    break;
                }
            }

        // attachToRoot is false because the RecyclerView adds the row itself.
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);

        // The holder's fields are filled by id once here, so binding needs no lookups.
        // itemContainer is the inflated root itself.
        final MenuItemHolder bean = new MenuItemHolder(inflate);

        bean.iconButton = (ImageButton) inflate.findViewById(R.id.icon);
        bean.titleText = (TextView) inflate.findViewById(R.id.title);
        bean.itemContainer = inflate;
        bean.itemRoot = inflate.findViewById(R.id.item_root);
        bean.itemAnchor = inflate.findViewById(R.id.item_anchorview);

        return bean;
    }
}
