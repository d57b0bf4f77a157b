/*
 * One menu entry holding its icon, title, order and state flags, plus the views it was last bound
 * to. MenuAdapter fills those views on bind, and setEnabled and setActivated push state to each
 * non-null view. equals and hashCode include uniqueId.
 */
package talralin;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Objects;
import java.util.UUID;

public final class MenuItem{

    // 菜单图标
    public final Drawable icon;
    // 文字标题
    public final String title;

    public final int order;

    /**
     * MenuAdapter treats 1 as the popup item, which opens the popup and is excluded from
     * single-choice activation; other values are handled as ordinary items.
     */
    public int menuType = 0;

    public boolean enabled = true;

    public boolean selected = false;

    /**
     * Set to true by MenuAdapter when the item is bound; nothing shown here resets it.
     */
    public boolean inflated;

    public View container;

    // 菜单的根视图
    public View rootView;
    // 菜单的icon和标题的父view
    public View anchorView;

    public ImageButton iconView;
    public TextView titleView;

    // 唯一标识
    public final int uniqueId = (System.currentTimeMillis() + "-" + UUID.randomUUID()).hashCode();

    public MenuItem(Drawable icon, int orderInCategory, String title) {
        this.icon = icon;
        this.title = title;
        this.order = orderInCategory;
        this.menuType = 0;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Before the item is bound, only the flag changes; MenuAdapter reapplies it to the views on
     * each bind.
     */
    public final void setEnabled(boolean enable) {
        this.enabled = enable;
        View view;
        if ((view = this.container) != null) {
            view.setEnabled(enable);
        }

        if ((view = this.rootView) != null) {
            view.setEnabled(enable);
        }

        if ((view = this.anchorView) != null) {
            view.setEnabled(enable);
        }

        View buttonView;
        if ((buttonView = this.iconView) != null) {
            buttonView.setEnabled(enable);
        }

        TextView textView;
        if ((textView = this.titleView) != null) {
            textView.setEnabled(enable);
        }

    }

    /**
     * Sets both activated and selected on every bound view. MenuAdapter reads
     * container.isSelected() to decide whether this needs to be called again.
     */
    public final void setActivated(boolean activated) {
        View view;
        if ((view = this.container) != null) {
            view.setActivated(activated);
            view.setSelected(activated);
        }

        if ((view = this.rootView) != null) {
            view.setActivated(activated);
            view.setSelected(activated);
        }

        if ((view = this.anchorView) != null) {
            view.setActivated(activated);
            view.setSelected(activated);
        }

        View buttonView;
        if ((buttonView = this.iconView) != null) {
            buttonView.setActivated(activated);
            buttonView.setSelected(activated);
        }

        TextView textView;
        if ((textView = this.titleView) != null) {
            textView.setActivated(activated);
            textView.setSelected(activated);
        }
    }

    /**
     * Uses the same order, uniqueId, icon and title as hashCode, so equal items hash alike.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MenuItem)) return false;
        MenuItem item2 = (MenuItem) o;
        // 顺序、唯一标识、图标与标题都相同才相等（处理null安全）
        return this.order == item2.order
                && this.uniqueId == item2.uniqueId
                && Objects.equals(icon, item2.icon)
                && Objects.equals(0, 0)
                && Objects.equals(title, item2.title);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(
                icon,
                0,
                title,
                order,
                uniqueId
        );
    }

    @Override
    public final String toString() {
        return "Menu{" +
                "icon.isNotNull=" + (icon != null) +
                ", title='" + title + '\'' +
                ", order=" + order +
                ", menuType=" + menuType +
                ", isEnable=" + enabled +
                ", isItemSelected=" + selected +
                ", isInflated=" + inflated +
                '}';
    }
}
