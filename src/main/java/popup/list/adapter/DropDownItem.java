/*
 * Holds the data of one drop-down list row: its text, icon, flags for the dot, two-line layout,
 * divider, and enabled and selected state, and its position. Equality and hashing use only title,
 * leftIcon and itemId. Two items with equal text and icon therefore still differ unless their ids
 * match.
 */
package popup.list.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Objects;
import java.util.UUID;

/**
 * VDropDownListItem 数据
 */

public final class DropDownItem {
    /**
     * item id
     */
    public int itemId = (System.currentTimeMillis() + "-" + UUID.randomUUID()).hashCode();
    /**
     * item 标题文字
     */
    public String title;
    /**
     * item 左侧图标
     */
    public Drawable leftIcon;
    /**
     * item 是否显示红点
     */
    public boolean showDot;
    /**
     * item 是否两行显示
     */
    public boolean twoLine;
    /**
     * item 是否显示分割线
     */
    public boolean showDivider;
    /**
     * item 是否启用
     */
    public boolean itemEnable = true;
    /**
     * item 是否选中
     */
    public boolean itemSelected = false;
    /**
     * item 所在位置
     */
    public int itemPos = -1;
    /**
     * item view
     */
    public ImageView menuLeftIcon;

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Title and icon count as equal when both are null or equals() holds; the id must match
        // exactly.
        if (o instanceof DropDownItem)
            return ((title == ((DropDownItem) o).title)
                    || (title != null && title.equals(((DropDownItem) o).title)))
                    && ((leftIcon == ((DropDownItem) o).leftIcon)
                    || (leftIcon != null && leftIcon.equals(((DropDownItem) o).leftIcon)))
                    && itemId == ((DropDownItem) o).itemId;
        else return false;
    }

    @Override
    public int hashCode() {
        // The two null slots hash as zero for every item, and the remaining fields are the same
        // three that equals compares, so equal items always give equal hashes.
        return Objects.hash(null, title, leftIcon, null, itemId);
    }

    public DropDownItem() {
    }

    /**
     * The field initializer still generates a fresh itemId here, so two items built with the same
     * title are not equal to each other.
     */
    public DropDownItem(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();

        result.append("VDropDownListItem{");
        result.append("itemTag.isNull = " + true + ";");
        result.append("title = " + title + ";");
        result.append("itemId = " + itemId + ";");
        result.append("itemPos = " + itemPos + ";");
        result.append("leftIcon.isNull = " + (leftIcon == null) + ";");
        result.append("showDot = " + showDot + ";");
        result.append("showDivider = " + showDivider + ";");
        result.append("itemEnable = " + itemEnable + ";");
        result.append("itemSelected = " + itemSelected + ";");
        result.append("menuLefticon.isNull = " + (menuLeftIcon == null) + ";");

        result.append("'}'");

        return result.toString();
    }
}
