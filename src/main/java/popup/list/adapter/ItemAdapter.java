/*
 * Supplies the rows of a list popup from a list of DropDownItem objects that is filled from
 * outside this class. getItemViewType sorts each position into one of four kinds: only row, first
 * row, last row or middle row. getView uses that kind to pick a padding layout and caches the
 * child views in an ItemViews tag. On each bind it sets sizes based on the ROM version, the
 * landscape style and the row kind, then sets the text, icons, dot, dividers, enabled look,
 * selector background, hover listener and accessibility delegate. Most inputs come from the shared
 * VListPopup config, and the two divider tints are only read here.
 */
package popup.list.adapter;

import responsive.ResponsiveState;

import selector.ListSelectorDrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.popup.VListItemView;
import com.vivo.lorlefen.R;

import java.util.ArrayList;

public final class ItemAdapter extends BaseAdapter {

    public final VListPopup popupConfig;
    public final LayoutInflater inflater;
    /**
     * Raw list; getView and isEnabled cast every element to DropDownItem, so only DropDownItem
     * instances may be added.
     */
    public final ArrayList items;
    /**
     * Chosen once at construction and used only when popupConfig.isGlobalTheme is false.
     */
    public int itemBackgroundColor; // 选中时的背景颜色
    /**
     * Not assigned in this class; getView reads it only when the full-width divider is visible.
     */
    public ColorStateList normalDividerTint; // 普通分隔线颜色
    /**
     * Not assigned in this class; getView reads it only when the short divider is visible.
     */
    public ColorStateList dividerTint; // 矮分隔线颜色

    public ItemAdapter(VListPopup popupConfig) {
        this.popupConfig = popupConfig;
        Context context = popupConfig.hostContext;
        boolean applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // Uses the rom13 selector color when the ROM reports OS 4.0 or a global theme applies, and
        // the rom15 no-global-theme color otherwise.
        itemBackgroundColor = VResUtils.getColor(
            context,
            (VRomVersionUtils.isOS4_0(popupConfig.romVersion) || applyGlobalTheme) ?
                R.color.torviria_vlistpopupwindow_item_background_selector_color_rom13_0 :
                R.color.torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom15_0);
        items = new ArrayList<>();
        // Built from the same host context that getView uses to resolve dimensions and colors.
        inflater = LayoutInflater.from(popupConfig.hostContext);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return VCollectionUtils.getItem(items, position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four ItemViewType constants, because ListView needs every type returned
        // to lie in 0 to count minus 1.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a single row gets TOP_BOTTOM and never BOTTOM. With 3
        // items the types are 0 TOP, 1 NO, 2 BOTTOM. With 2 items they are 0 TOP, 1 BOTTOM.
        if (position == 0) {
            if (items.size() == 1) {
                return ItemViewType.TYPE_TOP_BOTTOM_PADDING;
            }
            return ItemViewType.TYPE_TOP_PADDING;
        } else if (position == items.size() - 1) {
            return ItemViewType.TYPE_BOTTOM_PADDING;
        }
        return ItemViewType.TYPE_NO_PADDING;
    }

    @Override
    public boolean isEnabled(int position) {
        // If the lookup returns null, this falls back to BaseAdapter's default, which reports the
        // row as enabled.
        DropDownItem item = (DropDownItem) VCollectionUtils.getItem(items, position);
        if (item == null) {
            return super.isEnabled(position);
        }
        return item.itemEnable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Computed first because it selects both the inflated layout and the padding dimensions.
        // ListView recycles views per type, so a convertView always has the same padding layout.
        int itemViewType = getItemViewType(position);
        View view;
        ItemViews views;
        // 1. 创建 View 或者 ViewHolder
        if (convertView == null) {
            switch (itemViewType) {
                case ItemViewType.TYPE_TOP_PADDING:
                    view = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_top_padding_rom13_0, null);
                    break;
                case ItemViewType.TYPE_TOP_BOTTOM_PADDING:
                    view = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_top_bottom_padding_rom13_0, null);
                    break;
                case ItemViewType.TYPE_BOTTOM_PADDING:
                    view = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_bottom_padding_rom13_0, null);
                    break;
                case ItemViewType.TYPE_NO_PADDING:
                default:
                    view = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_no_padding_rom13_0, null);
                    break;
            }
            // 子项内容 vs 布局加载
            VViewUtils.inflateVS(view, R.id.vlistpopupwindow_vs_item_merge_content, popupConfig.itemLayoutRes);

            // Every newly inflated view gets this holder as its tag, and the else branch below
            // depends on that tag being present.
            views = new ItemViews();
            views.rootView = view;
            views.contentArea = view.findViewById(R.id.item_content);
            views.checkArea = view.findViewById(R.id.item_content_with_dot);
            views.titleText = view.findViewById(R.id.item_title);
            views.leftIcon = view.findViewById(R.id.left_icon);
            views.rightIcon = view.findViewById(R.id.right_icon);
            views.arrowIcon = view.findViewById(R.id.right_selected_icon);
            views.dotIcon = view.findViewById(R.id.dot);
            views.titleArea = view.findViewById(R.id.item_divider);
            views.dividerView = view.findViewById(R.id.item_normal_divider);
            view.setTag(views); // 设置多参数。避免重复 findViewById
        } else {
            view = convertView;
            // Safe only because each convertView passed back was created by this method and tagged
            // here.
            views = (ItemViews) view.getTag();
        }

        // 是否使用横屏样式
        ResponsiveState responsiveState = popupConfig.themeConfig;
        // The landscape style needs a responsive state and the nightModeAware flag. It is refused
        // for device modes 2 and 8, for mode 16 on display 1, in multi-window mode, and for window
        // modes 0 and 2.
        boolean useLandStyle = responsiveState != null && popupConfig.nightModeAware
            && responsiveState.deviceMode != 2 && responsiveState.deviceMode != 8
            && (responsiveState.deviceMode != 16 || responsiveState.display.getDisplayId() != 1)
            && !VDeviceUtils.isInMultiWindowMode(VViewUtils.getActivityFromContext(popupConfig.hostContext))
            && responsiveState.windowMode != 0 && responsiveState.windowMode != 2;
        Context context = popupConfig.hostContext;

        // 2. 根据视图类型和配置应用尺寸
        boolean isRom15 = popupConfig.romVersion >= 15.0F;

        // Slot 0 holds the minimum height. Slots 1 and 2 hold the top/bottom padding and are
        // filled from the same dimension.
        int[] itemDimens = new int[3];

        // 优先判断是否为横屏样式
        if (useLandStyle) {
            // In landscape style the row kind is ignored, and every row gets the same minimum
            // height and padding. Only the ROM version changes which padding dimension is used.
            itemDimens[0] = VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_vlistpopupwindow_item_minHeight_landstyle_rom13_5);
            int paddingTopBottomId = isRom15 ?
                R.dimen.torviria_vlistpopupwindow_item_padding_top_bottom_landstyle_rom15_0 :
                R.dimen.torviria_vlistpopupwindow_item_padding_top_bottom_landstyle_rom13_5;
            itemDimens[1] = VResUtils.getDimensionPixelSize(context, paddingTopBottomId);
            itemDimens[2] = VResUtils.getDimensionPixelSize(context, paddingTopBottomId);
        } else {
            // 根据不同的 ItemViewType 获取对应的尺寸 ID
            int minHeightId;
            int paddingId;
            switch (itemViewType) {
                // The single-row case has its own padding dimension because that row carries both
                // the top and the bottom edge padding.
                case ItemViewType.TYPE_TOP_BOTTOM_PADDING:
                    // 仅一项时
                    paddingId = isRom15 ?
                        R.dimen.torviria_vlistpopupwindow_one_item_padding_rom15_0 :
                        R.dimen.torviria_vlistpopupwindow_one_item_padding_rom13_5;
                    minHeightId = R.dimen.torviria_vlistpopupwindow_item_minHeight_rom13_5;
                    break;
                case ItemViewType.TYPE_TOP_PADDING:
                case ItemViewType.TYPE_BOTTOM_PADDING:
                    // On ROM 15 and above, edge rows use the same min height and padding
                    // dimensions as middle rows.
                    if (isRom15) {
                        // rom15.0及以上
                        minHeightId = R.dimen.torviria_vlistpopupwindow_item_minHeight_rom13_5;
                        paddingId = R.dimen.torviria_vlistpopupwindow_topbottom_item_padding_top_bottom_rom15_0;
                    } else {
                        // rom15.0以下，平板使用单独的上下padding
                        paddingId = responsiveState != null
                            && responsiveState.deviceMode == 2 ?
                            R.dimen
                                .torviria_vlistpopupwindow_tabletpad_topbottom_item_padding_top_bottom_rom13_5 :
                            R.dimen.torviria_vlistpopupwindow_topbottom_item_padding_top_bottom_rom13_5;
                        minHeightId = R.dimen.torviria_vlistpopupwindow_item_minHeight_rom13_5;
                    }
                    break;
                case ItemViewType.TYPE_NO_PADDING:
                default:
                    if (isRom15) {
                        minHeightId = R.dimen.torviria_vlistpopupwindow_item_minHeight_rom13_5;
                        paddingId = R.dimen.torviria_vlistpopupwindow_topbottom_item_padding_top_bottom_rom15_0;
                    } else {
                        // Below ROM 15, middle rows use a separate padding dimension. It is
                        // resolved here but applied only on ROM 15 and above, as shown below.
                        paddingId = R.dimen.torviria_vlistpopupwindow_middle_item_padding_top_bottom_rom13_5;
                        minHeightId = R.dimen.torviria_vlistpopupwindow_item_minHeight_rom13_5;
                    }
                    break;
            }
            itemDimens[0] = VResUtils.getDimensionPixelSize(context, minHeightId);
            itemDimens[1] = VResUtils.getDimensionPixelSize(context, paddingId);
            itemDimens[2] = VResUtils.getDimensionPixelSize(context, paddingId);
        }

        // The minimum height is applied only below ROM 15. On ROM 15 and above itemDimens[0] is
        // resolved but never set.
        if (popupConfig.romVersion < 15.0F) {
            // 控制最小高度
            VViewUtils.setMinimumHeight(views.contentArea, itemDimens[0]);
        }
        // 控制上下Padding
        if (itemViewType == ItemViewType.TYPE_TOP_BOTTOM_PADDING) { // 只有一项时
            // A single row is padded on both sides with the same value.
            VViewUtils.setPaddingTop(views.checkArea, itemDimens[1]);
            VViewUtils.setPaddingBottom(views.checkArea, itemDimens[1]);
        } else if (itemViewType == ItemViewType.TYPE_TOP_PADDING) { // 总第一项
            // The first row always gets top padding. Its bottom padding is set only on ROM 15 and
            // above; below that, the layout's value is kept.
            VViewUtils.setPaddingTop(views.checkArea, itemDimens[1]);
            if (popupConfig.romVersion >= 15.0F) { // 控制下padding
                VViewUtils.setPaddingBottom(views.checkArea, itemDimens[1]);
            }
        } else if (itemViewType == ItemViewType.TYPE_BOTTOM_PADDING) { // 总最后一项
            if (popupConfig.romVersion >= 15.0F) { // 控制上padding
                // Mirrors the first-row case: the last row always gets bottom padding, and top
                // padding only on ROM 15 and above.
                VViewUtils.setPaddingTop(views.checkArea, itemDimens[1]);
            }
            VViewUtils.setPaddingBottom(views.checkArea, itemDimens[1]);
        } else if (popupConfig.romVersion >= 15.0F) { // 总中间项
            VViewUtils.setPaddingTop(views.checkArea, itemDimens[1]);
            VViewUtils.setPaddingBottom(views.checkArea, itemDimens[1]);
        }

        // The root of every padding layout must be a VListItemView, or this cast fails. The
        // handler is reassigned on each bind.
        VListItemView listItemView = (VListItemView) views.rootView;
        listItemView.updateHandler = popupConfig.focusHandler;

        // 3. 设置内容
        DropDownItem item = (DropDownItem) VCollectionUtils.getItem(items, position);
        // The item is used without a null check, unlike in isEnabled, so the position is expected
        // to be in range here.
        String title = item.title;
        TextView titleText = views.titleText;
        VViewUtils.setText(titleText, title);
        VViewUtils.setMarginBottom(
            titleText, VResUtils.getDimensionPixelSize(
                popupConfig.hostContext,
                R.dimen.torviria_vlistpopupwindow_item_title_marginbottom_rom13_5));
        // A value of -1 means unset. Any other value is used as a pixel text size, since unit 0 is
        // TypedValue.COMPLEX_UNIT_PX.
        if (popupConfig.defaultWidthSpec != -1) {
            VViewUtils.setTextSize(titleText, 0, popupConfig.defaultWidthSpec);
        } else {
            // 设置默认值
            VViewUtils.setTextSize(
                titleText, 0,
                VResUtils.getDimensionPixelSize(
                    popupConfig.hostContext, R.dimen.torviria_vlistpopupwindow_item_text_size_rom13_5));
        }
        if (popupConfig.defaultHeightSpec != -1) {
            // Runs only when defaultHeightSpec is set. It runs after the text size above, so it
            // acts on the size just applied.
            VFontSizeLimitUtils.resetFontsizeIfneeded(popupConfig.hostContext, titleText, popupConfig.defaultHeightSpec);
        }
        VTextWeightUtils.setTextWeight60(titleText);

        // icon
        int leftVisibility = item.leftIcon == null ? View.GONE : View.VISIBLE;
        ImageView leftIcon = views.leftIcon;
        // The left icon is shown only when the item has a drawable.
        VViewUtils.setVisibility(leftIcon, leftVisibility);
        ImageView rightIcon = views.rightIcon;
        // 右侧图标始终隐藏
        VViewUtils.setVisibility(rightIcon, View.GONE);

        VViewUtils.setImageDrawable(leftIcon, item.leftIcon);
        // The drawable is cleared on every bind, so a recycled row never shows an old right icon.
        VViewUtils.setImageDrawable(rightIcon, null);
        // 大小设置和间距控制
        int leftIconSize =
            VResUtils.getDimensionPixelSize(
                popupConfig.hostContext, R.dimen.torviria_vlistpopupwindow_item_left_icon_size_rom13_5);
        // Sizes and margins are reapplied on every bind, so recycled views do not keep older
        // values.
        VViewUtils.setWidthHeight(leftIcon, leftIconSize, leftIconSize);
        int rightIconSize =
            VResUtils.getDimensionPixelSize(
                popupConfig.hostContext, R.dimen.torviria_vlistpopupwindow_item_right_icon_size_rom13_5);
        VViewUtils.setWidthHeight(rightIcon, rightIconSize, rightIconSize);
        VViewUtils.setMarginEnd(leftIcon,
            VResUtils.getDimensionPixelSize(
                popupConfig.hostContext,
                R.dimen.torviria_vlistpopupwindow_item_left_icon_size_marginend_rom13_5));

        // 渲染子项
        popupConfig.bindItemView(views, item);

        // The dot's visibility and the content end margin below both follow item.showDot, so the
        // content makes room for the dot when it is shown.
        int showDot = item.showDot ? View.VISIBLE : View.GONE;
        views.dotIcon.setVisibility(showDot);
        int showDotPaddingEnd =
            item.showDot ?
                R.dimen.torviria_vlistpopupwindow_item_margin_end_showdot_rom13_5 :
                R.dimen.torviria_vlistpopupwindow_item_margin_end_rom13_5;
        VViewUtils.setMarginEnd(views.contentArea, VResUtils.getDimensionPixelSize(
            popupConfig.hostContext, showDotPaddingEnd));

        // 设置底部分隔线
        if (!popupConfig.isOverSeas && popupConfig.romVersion >= 15.0F) {
            View dividerView = views.dividerView;
            if (dividerView != null) {
                // The full-width divider is shown only when showDivider is false, the opposite of
                // the short divider below. For non-overseas ROM 15 and above, at most one of the
                // two is visible.
                VViewUtils.setVisibility(dividerView, item.showDivider ? View.GONE : View.VISIBLE);
                // The tint is applied only to a divider that is shown.
                if (VViewUtils.isVisibility(dividerView)) {
                    VViewUtils.setBackgroundTintList(dividerView, normalDividerTint);
                }
            }
        }

        // 设置矮分隔线
        int showDivider = item.showDivider ? View.VISIBLE : View.GONE;
        View titleArea = views.titleArea;
        // The short divider follows showDivider directly, for all ROM versions and regions.
        VViewUtils.setVisibility(titleArea, showDivider);
        if (VViewUtils.isVisibility(titleArea)) {
            VViewUtils.setBackgroundTintList(titleArea, dividerTint);
            int itemdividerTopBottom;
            // Overseas builds and ROMs below 15 use the rom13_5 margin, or its landscape variant.
            // Non-overseas ROM 15 and above uses the rom15_0 margin.
            itemdividerTopBottom = VResUtils.getDimensionPixelSize(popupConfig.hostContext,
                (popupConfig.isOverSeas || popupConfig.romVersion < 15.0F) ?
                    (useLandStyle ?
                         R.dimen.torviria_vlistpopupwindow_itemdivider_margintopbottom_landstyle_rom13_5 :
                         R.dimen.torviria_vlistpopupwindow_itemdivider_margintopbottom_rom13_5) :
                    R.dimen.torviria_vlistpopupwindow_itemdivider_margintopbottom_rom15_0);
            VViewUtils.setMarginTopBottom(titleArea, itemdividerTopBottom, itemdividerTopBottom);
            if (!popupConfig.isOverSeas) {
                // dividerMargins is read as start at index 0 and end at index 1. Overseas builds
                // keep the layout's margins and height.
                VViewUtils.setMarginStartEnd(titleArea,
                    popupConfig.dividerMargins[0], popupConfig.dividerMargins[1]);
                VViewUtils.setHeight(titleArea, popupConfig.dividerHeight);
            }
        }

        // A disabled row is faded to 30% on its content area and marked disabled on the root,
        // matching what isEnabled reports.
        float itemAreaAlpha = item.itemEnable ? 1f : 0.3f;
        views.checkArea.setAlpha(itemAreaAlpha);
        views.rootView.setEnabled(item.itemEnable);

        // 子项背景，选中态、按压态色值
        ListSelectorDrawable listSelectorDrawable;
        if (!popupConfig.isGlobalTheme) {
            // Without a global theme, the press color is the one chosen in the constructor.
            listSelectorDrawable = new ListSelectorDrawable(popupConfig.hostContext, itemBackgroundColor);
        } else {
            // This local shadows the field. The color is read again on each bind so the current
            // theme is picked up.
            int itemBackgroundColor = VResUtils.getColor(
                popupConfig.hostContext,
                R.color.torviria_vlistpopupwindow_item_background_selector_color_rom13_0);
            int noSystemColor = VResUtils.getColor(
                popupConfig.hostContext,
                R.color.torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom13_0);
            // If the theme's color is the same as the no-global-theme color, it falls back to
            // black with alpha 51, which is 20% opacity (51 / 255 = 0.2).
            if (itemBackgroundColor == noSystemColor) {
                itemBackgroundColor = VResUtils.setAlphaComponent(Color.BLACK, 51);
            }
            listSelectorDrawable = new ListSelectorDrawable(popupConfig.hostContext);
            listSelectorDrawable.setPressColor(ColorStateList.valueOf(itemBackgroundColor));
        }

        // 支持item的选中态
        listSelectorDrawable.allowSelectedState = true;
        // 子项内容区域的背景
        VViewUtils.setBackground(views.checkArea, listSelectorDrawable);
        // A new listener is attached on each bind, so hover events always refer to the item now
        // shown.
        views.checkArea.setOnHoverListener(new ItemHoverListener(item));

        // 无障碍支持
        views.rootView.setAccessibilityDelegate(new ItemAccessibilityDelegate(this, parent, item));

        // Stores the icon view on the item. After recycling, that view may later show a different
        // item.
        item.menuLeftIcon = views.leftIcon;
        return view;
    }

    /**
     * The values must stay within 0 to 3 to agree with getViewTypeCount.
     */
    private static final class ItemViewType {
        public static final int TYPE_TOP_PADDING = 0; // 有上内边距
        public static final int TYPE_NO_PADDING = 1; // 无内边距
        public static final int TYPE_BOTTOM_PADDING = 2; // 有下内边距
        public static final int TYPE_TOP_BOTTOM_PADDING = 3; // 只有一项时
    }
}
