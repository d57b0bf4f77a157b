/*
 * Drives the app-picking screen under Robolectric. The picker helper installs a package per label,
 * launches PickAppActivity and waits for its app list to fill, and the tests then read the
 * adapters and views the screen exposes. The first test types search keys and checks which labels
 * match, the blank view, the highlighted span on a pinyin hit and the package the screen returns
 * on a tap. The second taps the letter index, checks that the list jumps to that letter, and
 * checks that the index follows a scroll.
 */
package com.vivo.lorlefen.ui.pickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;

import app.ui2.ItemHolder;

import com.torviria.widget.listitem.VListContent;
import com.vivo.lorlefen.ui.ScreenHost;
import com.vivo.lorlefen.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PickAppActivityTest {
    /** Installs one launchable app per label (package com.example.app0, app1, ...). */
    static PickAppActivity picker(String... labels) throws Exception {
        String[] packages = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // Packages are named by position, so label i belongs to com.example.appi; in the
            // search test "地图" is second and becomes com.example.app1, the package the final
            // assert expects.
            packages[i] = "com.example.app" + i;
        }
        Application app = ScreenHost.device(packages);
        for (int i = 0; i < labels.length; i++) {
            // The label is written into the installed package's info after install;
            // ApplicationInfo.loadLabel returns nonLocalizedLabel when it is set, so the picker
            // sees exactly labels[i].
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(packages[i]).applicationInfo.nonLocalizedLabel = labels[i];
        }
        PickAppActivity picker = ScreenHost.launch(PickAppActivity.class, new Intent(app, PickAppActivity.class)).get();
        // appList is filled after launch, so the helper waits for it to be non-null before any
        // test reads the list.
        ScreenHost.await(() -> picker.appList != null);
        return picker;
    }

    /**
     * Takes List<?> and casts each entry to AppInfo, so it serves both filterAdapter.items and
     * appList.
     */
    static List<String> labels(List<?> apps) {
        List<String> labels = new ArrayList<>();
        for (Object app : apps) {
            labels.add(((AppInfo) app).label);
        }
        return labels;
    }

    @Test
    public void searchMatchesALabelOrAPinyinPrefixAndPicksTheMatch() throws Exception {
        PickAppActivity picker = picker("微信", "地图", "Shop");
        // "ho" is not at the start of "Shop", so a plain label matches the key anywhere in its
        // text; neither Chinese label matches.
        picker.searchView.searchEditText.setText("ho");
        ScreenHost.await(() -> picker.filterAdapter.getItemCount() > 0);
        assertEquals(List.of("Shop"), labels(picker.filterAdapter.items));
        // "wei" is the pinyin of 微, the first character of 微信, so a pinyin key that starts at the
        // first character matches.
        picker.searchView.searchEditText.setText("wei");
        ScreenHost.await(() -> labels(picker.filterAdapter.items).contains("微信"));
        assertEquals(List.of("微信"), labels(picker.filterAdapter.items));
        // "xin" spells only the second character of 微信, so a pinyin key that starts mid-label
        // matches nothing; the list empties and blankView shows.
        picker.searchView.searchEditText.setText("xin");
        ScreenHost.await(() -> picker.filterAdapter.getItemCount() == 0);
        assertEquals(0, picker.filterAdapter.getItemCount());
        assertEquals(View.VISIBLE, picker.blankView.getVisibility());

        // A pinyin match lights up the characters whose spelling the key covers.
        picker.searchView.searchEditText.setText("dit");
        ScreenHost.await(() -> picker.filterAdapter.getItemCount() > 0);
        // RecyclerView binds no rows until it is measured and laid out; without this
        // findViewHolderForAdapterPosition returns null.
        picker.filterRecyclerView.measure(1080, 1920);
        picker.filterRecyclerView.layout(0, 0, 1080, 1920);
        VListContent row = ((ItemHolder) picker.filterRecyclerView.findViewHolderForAdapterPosition(0)).content;
        Spanned title = (Spanned) row.titleView.getText();
        // The first highlight span ends at 2, so it covers both characters of 地图, not only 地.
        assertEquals(2, title.getSpanEnd(title.getSpans(0, title.length(), ForegroundColorSpan.class)[0]));
        row.performClick();
        ScreenHost.await(picker::isFinishing);
        // Tapping the row finishes the picker with the package of 地图 in the "pkg" extra.
        assertEquals("com.example.app1", shadowOf(picker).getResultIntent().getStringExtra("pkg"));
    }

    /** Native graphics give the index its text metrics, so its rows have a height to touch. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h900dp")
    public void theLetterIndexJumpsToALetterAndFollowsTheList() throws Exception {
        // 53 labels: 地图 plus Xine and Xook for each letter A to Z. With this many, the index shows
        // in full mode, as asserted below.
        List<String> names = new ArrayList<>(List.of("地图"));
        for (char c = 'A'; c <= 'Z'; c++) {
            names.add(c + "ine");
            names.add(c + "ook");
        }
        PickAppActivity picker = picker(names.toArray(new String[0]));
        // itemHeight stays 0 until the index is measured, so the wait covers both visibility and
        // measured rows.
        ScreenHost.await(() -> picker.indexContainer.getVisibility() == View.VISIBLE && picker.indexThumb.itemHeight > 0);
        assertEquals(View.VISIBLE, picker.indexContainer.getVisibility());
        assertFalse(picker.indexThumb.simpleMode);
        int row = PinyinUtils.INDEX_LETTERS.indexOf("M");
        // Centre of the M row: the thumb's top offset and top padding, plus row + 0.5 row heights.
        // With itemHeight 20, row r lies at topOffset + paddingTop + 20r + 10.
        float y = picker.indexThumb.topOffset + picker.indexThumb.getPaddingTop() + picker.indexThumb.itemHeight * (row + 0.5f);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap on that index row.
        picker.indexThumb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.indexThumb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        ScreenHost.await(() -> picker.appLayoutManager.findFirstVisibleItemPosition() > 1);
        int first = picker.appLayoutManager.findFirstVisibleItemPosition();
        // Adapter positions run one ahead of appList indices, so first - 1 is the top app. After
        // the jump it must be Mine, the first M label.
        assertEquals("Mine", picker.appList.get(first - 1).label);
        // 地图 sorts under D by its pinyin ditu, between Dine and Dook. A, B and C take indices 0 to
        // 5, so the three sit at 6 to 8.
        assertEquals(List.of("Dine", "地图", "Dook"), labels(picker.appList).subList(6, 9));
        picker.appRecyclerView.scrollBy(0, 400);
        ScreenHost.await(() -> picker.appLayoutManager.findFirstVisibleItemPosition() != first);
        String top = picker.appList.get(picker.appLayoutManager.findFirstVisibleItemPosition() - 1).label;
        // After a 400-pixel scroll, the active index row must be the letter of the new top app's
        // first character.
        assertEquals(PinyinUtils.INDEX_LETTERS.indexOf(top.substring(0, 1)), picker.indexThumb.activeIndex);
    }
}
