/*
 * Fills a VSearchHistoryView with three tags, one of them empty, and checks the rows its
 * RecyclerView shows. It then hides the history and checks that the tags are cleared and the view
 * is gone.
 */
package app.searchhistory.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torviria.widget.searchhistory.VSearchHistoryView;
import com.vivo.lorlefen.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryViewTest {

    @Test
    public void showsRecentSearchesThenClearsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VSearchHistoryView view = new VSearchHistoryView(activity, null);
        activity.setContentView(view);
        view.setTags(new ArrayList<>(Arrays.asList("alpha", "", "beta")));
        // Idling lets the RecyclerView lay out its rows before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // List mode: a title row and one row per non-empty search.
        assertEquals(3, view.recyclerView.getChildCount());
        // Child 0 is the title, so the first search, alpha, is at child 1.
        assertEquals("alpha", ((TextView) view.recyclerView.getChildAt(1)
                .findViewById(R.id.search_history_item_text)).getText().toString());

        view.hideHistory();
        // 800 ms of idling lets the posted or delayed work from hideHistory finish before the list
        // and the visibility are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(0, view.tagList.size());
        assertEquals(View.GONE, view.getVisibility());
    }
}
