package zzkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class ScratchKitWidgetsCheckTest {
    private void tryOne(String name, Activity a, Function<Activity, View> f) {
        try {
            LinearLayout root = new LinearLayout(a);
            root.setOrientation(LinearLayout.VERTICAL);
            a.setContentView(root);
            View v = f.apply(a);
            root.addView(v, new LinearLayout.LayoutParams(-1, -2));
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
            System.out.println("KITCHECK OK " + name + " h=" + v.getHeight());
        } catch (Throwable t) {
            System.out.println("KITCHECK FAIL " + name + " " + t);
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith("org.junit") || e.getClassName().startsWith("org.robolectric.internal")) break;
                System.out.println("KITCHECK    at " + e);
            }
        }
    }

    @Test
    public void run() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        tryOne("VSearchView", a, c -> new com.torviria.widget.search.VSearchView(c, null));
        tryOne("VListContent", a, c -> { com.torviria.widget.listitem.VListContent v = new com.torviria.widget.listitem.VListContent(c, null); v.setTitleText("Title"); return v; });
        tryOne("VListHeading", a, c -> new com.torviria.widget.listitem.VListHeading(c, null));
        tryOne("VToastThumb", a, c -> new com.torviria.widget.components.indexbar.VToastThumb(c, null));
        tryOne("VBlankView", a, c -> new com.torviria.widget.blank.VBlankView(c, null));
        tryOne("VRecyclerView", a, c -> new com.torviria.widget.recyclerview.VRecyclerView(c, null));
        tryOne("VProgressBar", a, c -> new com.torviria.widget.components.progress.VProgressBar(c));
        tryOne("VCheckBox", a, c -> new com.torviria.widget.selection.VCheckBox(c));
        tryOne("VFastScrollView", a, c -> new com.torviria.widget.scrollbar.VFastScrollView(c, null));
        tryOne("VDivider", a, c -> new com.torviria.widget.dividerline.VDivider(c, null));
        tryOne("VSearchHistoryView", a, c -> new com.torviria.widget.searchhistory.VSearchHistoryView(c, null));
        tryOne("VBlurLinearLayout", a, c -> new com.torviria.core.blur.VBlurLinearLayout(c, null));
    }
}
