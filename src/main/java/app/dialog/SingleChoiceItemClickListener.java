/*
 * Handles a click on one row of a choice list backed by MultiTypeListAdapter and acts only when
 * multiChoice is true. Clicking a row other than the selected one flips that row's checked flag
 * and radio button, flips the previously selected row the same way, and records the new
 * selectedPosition. It then reports the click to the adapter's onClick with the dialog held in
 * hostRef and gives the row a fresh CheckableAccessibilityDelegate.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.vivo.lorlefen.R;

public final class SingleChoiceItemClickListener implements View.OnClickListener {
    public final MultiTypeListAdapter listState;
    public final ListItem itemState;
    public final int position;
    public final boolean multiChoice;
    public final ViewGroup container;

    public SingleChoiceItemClickListener(MultiTypeListAdapter listState, ListItem itemState, int position, boolean multiChoice, ViewGroup container) {
        this.listState = listState;
        this.itemState = itemState;
        this.position = position;
        this.multiChoice = multiChoice;
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        // With multiChoice false the click is dropped completely, and no callback runs.
        if (!multiChoice) {
            return;
        }
        if (position != listState.selectedPosition) {
            itemState.checked = !itemState.checked;
            View findViewById = view.findViewById(R.id.list_select_item_container_radiobtn);
            if (findViewById instanceof RadioButton) {
                ((RadioButton) findViewById).setChecked(itemState.checked);
            }
            int i = listState.selectedPosition;
            // -1 means no row is selected yet, so only the clicked row is flipped.
            if (i != -1) {
                ListItem listItem = listState.items.get(i);
                listItem.checked = !listItem.checked;
                // The previous row's view is found by its index among the container's current
                // children. When that child is absent, only the item flag flips and the radio
                // update is skipped.
                View childAt = container.getChildAt(listState.selectedPosition);
                if (childAt != null) {
                    View findViewById2 = childAt.findViewById(R.id.list_select_item_container_radiobtn);
                    if (findViewById2 instanceof RadioButton) {
                        ((RadioButton) findViewById2).setChecked(listItem.checked);
                    }
                }
            }
            listState.selectedPosition = position;
            // hostRef is a weak reference, so the dialog passed on may be null once it has been
            // collected.
            listState.onClick.onClick((DialogInterface) listState.hostRef.get(), position);
            // The fixed non-empty label string sends the delegate down its radio-button path, and
            // the item's label becomes its content description.
            view.setAccessibilityDelegate(new CheckableAccessibilityDelegate(itemState.checked, "android.widget.RadioButton", view, itemState.label));
            return;
        }
        // Re-clicking the selected row changes nothing but still notifies onClick.
        listState.onClick.onClick((DialogInterface) listState.hostRef.get(), position);
    }
}
