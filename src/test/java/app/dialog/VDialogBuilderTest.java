/*
 * Builds VDialogs through DialogBuilder inside a Robolectric activity and drives them by clicking
 * their views. The first test checks the title and message, then checks that the positive button
 * calls only its own listener and closes the dialog. The second checks that the radio rows of a
 * single-choice list move their check, and that DialogClickListener passes the click on to the
 * callback.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.autofill2.DialogCallback;
import app.autofill2.DialogClickListener;

import com.vivo.lorlefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VDialogBuilderTest {

    @Test
    public void alertShowsTitleAndMessageAndCallsTheClickedButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 0 records the value the positive listener receives and slot 1 the value the
        // negative listener receives; slot 1 stays 0 when the negative listener is never called.
        int[] clicked = {0, 0};
        DialogBuilder builder = new DialogBuilder(activity, -2);
        builder.setTitle("Delete?");
        builder.setMessage("This cannot be undone");
        builder.setButton("Delete", (dialog, which) -> clicked[0] = which);
        builder.setNegativeListener((dialog, which) -> clicked[1] = which);
        VDialog dialog = (VDialog) builder.create();
        dialog.show();
        // Idling runs any work that show posted before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Delete?", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("This cannot be undone", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button1 is the platform's id for the positive button, so the Delete listener should
        // receive BUTTON_POSITIVE.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertEquals(0, clicked[1]);
        // Clicking the positive button also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleChoiceListChecksTheClickedRowAndReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] confirmed = {0};
        DialogCallback callback = new DialogCallback() {
            public void onShown() {}
            public void onDismissed() {}
            public void onConfirm() { confirmed[0]++; }
            public void onCancelClick() {}
            public void onNoTips() {}
        };
        DialogBuilder builder = new DialogBuilder(activity, -4);
        // Row 0 starts checked; onConfirm's counter shows whether the wrapping DialogClickListener
        // forwards a row click.
        builder.setSingleChoiceItems(new CharSequence[]{"App", "Website"}, 0, new DialogClickListener(callback, 2));
        VDialog dialog = (VDialog) builder.create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // The rows are children of the dialog's own list, reached through viewHolder.
        ListView list = dialog.viewHolder.listView;
        assertEquals(2, list.getChildCount());
        RadioButton first = list.getChildAt(0).findViewById(R.id.list_select_item_container_radiobtn);
        RadioButton second = list.getChildAt(1).findViewById(R.id.list_select_item_container_radiobtn);
        assertTrue(first.isChecked());
        // Clicking the row, not its radio button, must move the check from row 0 to row 1 and call
        // onConfirm exactly once.
        list.getChildAt(1).performClick();
        assertTrue(second.isChecked());
        assertFalse(first.isChecked());
        assertEquals(1, confirmed[0]);
    }
}
