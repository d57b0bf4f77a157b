/*
 * Handles a click on a row of the menu's popup list. It updates the items' selection flags
 * according to the choice mode, syncs the list view's checked state and rebinds the visible rows.
 * It then notifies the menu and its callback, and closes the popup after a short delay. The
 * popup's itemList and the menu's popupItems are both indexed by the same clicked position.
 */
package talralin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.widget.vlinearmenu.VTalraLinView;

import popup.list.adapter.DelayedPopupTask;
import popup.list.adapter.DropDownItem;
import popup.list.adapter.ItemViews;
import popup.list.adapter.VListPopup;

import java.util.ArrayList;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener
{
    public final VTalraLinView menuView;

    public MenuItemClickListener(VTalraLinView menuView)
    {
        super();
        this.menuView = menuView;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j)
    {
        VListPopup popup = this.menuView.popup;
        ArrayList<DropDownItem> itemList = popup.itemList;
        DropDownItem item = VCollectionUtils.getItem(itemList, i);
        int choiceMode = popup.choiceMode;

        // Choice mode 0, or a position with no item, skips all selection handling; the dot,
        // callbacks and dismissal below still run.
        if (item != null && choiceMode != 0)
        {
            // Modes 2 and 3 leave other items as they are, so several can be selected. Other
            // nonzero modes clear every item whose itemId differs. For example, with ids [1,2,1],
            // clicking index 0 leaves indices 0 and 2 selected.
            if (choiceMode != 2 && choiceMode != 3)
            {
                int index = 0;
                while (index < VCollectionUtils.size(itemList))
                {
                    DropDownItem other = VCollectionUtils.getItem(itemList, index);
                    if (other == null)
                    {
                        index++;
                        continue;
                    }
                    if (item.itemId == other.itemId)
                    {
                        if (!other.itemSelected)
                        {
                            other.itemSelected = true;
                        }
                        index++;
                        continue;
                    }
                    other.itemSelected = false;
                    index++;
                }
            }
            item.itemSelected = true;
            if (popup.getListView() != null)
            {
                int itemId = item.itemId;
                // The search runs over a copy of the list. With duplicate ids the last match wins,
                // and no match leaves position at -1.
                ArrayList<DropDownItem> itemsCopy = new ArrayList<>();
                VCollectionUtils.addAll(itemsCopy, popup.itemList);
                int position = -1;
                for (int index = 0; index < VCollectionUtils.size(itemsCopy); index++)
                {
                    DropDownItem candidate = VCollectionUtils.getItem(itemsCopy, index);
                    if (candidate != null && candidate.itemId == itemId)
                    {
                        position = index;
                    }
                }

                popup.getListView().setItemChecked(position, item.itemSelected);
                int firstVisible = popup.getListView().getFirstVisiblePosition();
                int lastVisible = popup.getListView().getLastVisiblePosition();
                int childIndex = 0;


                // Rows are rebound only if the changed row is on screen; child views are indexed
                // from 0 while list positions start at firstVisible, hence childIndex +
                // firstVisible.
                if (position <= lastVisible && firstVisible <= position)
                {
                    while (childIndex <= lastVisible - firstVisible)
                    {
                        View childAt = popup.getListView().getChildAt(childIndex);
                        if (childAt.getTag() instanceof ItemViews)
                        {
                            ItemViews itemViews = (ItemViews) childAt.getTag();
                            DropDownItem shownItem = VCollectionUtils.getItem(itemList, childIndex + firstVisible);
                            // Every visible row is rebound, not only the clicked one, because
                            // other rows may have just been deselected.
                            popup.bindItemView(itemViews, shownItem);
                        }
                        childIndex++;
                    }
                }
            }
        }
        DropDownItem clickedItem = VCollectionUtils.getItem(this.menuView.popup.itemList, i);
        if (clickedItem != null)
        {
            // The dot is cleared on every click, whatever the choice mode.
            clickedItem.showDot = false;
        }
        // A missing menu item is still passed to selectItem, but the callbacks are skipped.
        MenuItem menuItem = VCollectionUtils.getItem(this.menuView.popupItems, i);
        VTalraLinView.selectItem(this.menuView, menuItem);
        MenuItemCallback menuItemCallback = this.menuView.itemCallback;
        if (menuItemCallback != null && menuItem != null)
        {
            menuItemCallback.onMenuTypeChanged(menuItem.order);
            this.menuView.itemCallback.onItemSelected(menuItem);
        }
        VListPopup currentPopup = this.menuView.popup;
        long delay;
        choiceMode = currentPopup.choiceMode;
        // Choice modes 1 to 3 close after 250 ms and mode 0 after 60 ms.
        if (choiceMode == 1 || choiceMode == 2 || choiceMode == 3)
        {
            delay = 250L;
        }
        else
        {
            delay = 60L;
        }
        View anchorView = ((ListPopupWindow) currentPopup).getAnchorView();
        // With no anchor view there is nothing to post on, so the popup closes at once.
        if (anchorView == null)
        {
            currentPopup.dismissInternal();
        }
        else
        {
            anchorView.postDelayed(new DelayedPopupTask(currentPopup, 1), delay);
        }
    }
}
