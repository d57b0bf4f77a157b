/*
 * Shows a VListPopup with two DropDownItems, anchored to a 100 by 100 view in a shown activity. It
 * checks the list adapter's count, the title of the second row, and that clicking that row reports
 * position 1 to the listener.
 */
package popup.list.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.lorlefen.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VListPopupTest {

    @Test
    public void menuShowsItemsAndReportsTheClickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // Running the looper lets the anchor be laid out and attached to the window before the
        // popup is shown against it.
        shadowOf(Looper.getMainLooper()).idle();

        VListPopup popup = new VListPopup(activity);
        popup.setItems(Arrays.asList(new DropDownItem("Edit"), new DropDownItem("Search")));
        popup.setAnchorView(anchor);
        // A one-element array lets the click lambda record the position it receives.
        int[] clicked = {-1};
        popup.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // getView builds row 1 directly with no recycled view, so the title can be read without
        // scrolling the list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Search", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        list.performItemClick(row, 1, list.getAdapter().getItemId(1));
        assertEquals(1, clicked[0]);
    }
}
