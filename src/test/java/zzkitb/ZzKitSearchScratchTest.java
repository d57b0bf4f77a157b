package zzkitb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.search.VSearchView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzKitSearchScratchTest {
    void step(String n, Runnable r) {
        try { r.run(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); System.out.println("SRCH OK " + n); }
        catch (Throwable t) { System.out.println("SRCH FAIL " + n + " " + t); int k = 0; for (StackTraceElement e : t.getStackTrace()) { if (k++ > 12) break; System.out.println("SRCH   at " + e); } }
    }
    @Test
    public void run() {
        org.robolectric.shadows.ShadowSystemProperties.override("ro.vivo.os.version", "14.0");
        org.robolectric.util.ReflectionHelpers.setStaticField(com.torviria.core.utils.VRomVersionUtils.class, "sRomVersion", -1f);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        a.setContentView(root);
        VSearchView sv = new VSearchView(a, null);
        root.addView(sv, new LinearLayout.LayoutParams(-1, -2));
        RecyclerView list = new RecyclerView(a);
        root.addView(list, new LinearLayout.LayoutParams(-1, -1));
        StringBuilder log = new StringBuilder();
        sv.searchStateHelper = new search.ui.SearchTextListener() {
            public void onSearchStateChanged(boolean active) { log.append("state " + active + ";"); }
            public void onSearchTextChanged(String text) { log.append("text " + text + ";"); }
        };
        step("setSearchList", () -> sv.setSearchList(list));
        System.out.println("SRCH h=" + sv.getHeight() + " hint=" + sv.searchEditText.getHint() + " shown=" + sv.searchEditText.isShown() + " w=" + sv.searchEditText.getWidth());
        step("click edit", () -> sv.searchEditText.performClick());
        System.out.println("SRCH after click switched=" + sv.switchedToSearch + " right=" + sv.rightButton.getAlpha() + "/" + sv.rightButton.isShown() + " log=" + log);
        step("type", () -> sv.searchEditText.setText("ab"));
        System.out.println("SRCH after type list=" + list.getVisibility() + " clear=" + sv.clearImage.isShown() + " log=" + log);
        step("clear", () -> sv.clearImage.performClick());
        System.out.println("SRCH after clear text=" + sv.searchEditText.getText() + " list=" + list.getVisibility() + " log=" + log);
        step("cancel", () -> sv.rightButton.performClick());
        System.out.println("SRCH after cancel switched=" + sv.switchedToSearch + " log=" + log);
    }
}
