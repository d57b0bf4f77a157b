/*
 * Click handler whose mode, fixed at construction, decides how target and adapter are cast. A mode
 * paired with the wrong objects throws ClassCastException on the first click. The list path asks
 * the holder for its current position. The menu path selects the item in the menu view before
 * notifying its callback.
 */
package forbid;

import com.torviria.widget.vlinearmenu.VTalraLinView;

import talralin.MenuAdapter;
import talralin.MenuItem;
import talralin.MenuItemCallback;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

/**
 * Shared click handler. Modes 0 and 1 take a ForbidViewHolder and run the same handleItemClick
 * path. Other modes take a MenuItem and a MenuAdapter.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final int mode;
    public final RecyclerView.Adapter adapter;
    /**
     * Either a ForbidViewHolder or a MenuItem, depending on mode.
     */
    public final Object target;

    public ItemClickListener(RecyclerView.Adapter adapter, Object target, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {

        case 0:
            ForbidViewHolder holder = (ForbidViewHolder) target;
            int position = holder.getAdapterPosition();
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder has no
            // current position, so such clicks are dropped.
            if (position >= 0) {
                ForbidAppAdapter.handleItemClick((ForbidAppAdapter) adapter, position);
            }
            return;

        case 1:
            ForbidViewHolder holder2 = (ForbidViewHolder) target;
            int position2 = holder2.getAdapterPosition();
            if (position2 >= 0) {
                ForbidAppAdapter.handleItemClick((ForbidAppAdapter) adapter, position2);
            }
            return;

        default:
            MenuItem item = (MenuItem) target;
            // This local shadows the adapter field with its MenuAdapter cast.
            MenuAdapter adapter = (MenuAdapter) this.adapter;
            VTalraLinView.selectItem(adapter.menuView, item);
            VTalraLinView menuView2 = adapter.menuView;
            MenuItemCallback menuItemCallback = menuView2.itemCallback;
            // onMenuTypeChanged runs before onItemSelected. With no callback set, only the selectItem
            // call takes effect.
            if (menuItemCallback != null) {
                menuItemCallback.onMenuTypeChanged(item.order);
                menuView2.itemCallback.onItemSelected(item);
            }
        }

    }
}
