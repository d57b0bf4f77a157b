package zzkitb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzKitInflateScratchTest {
    @Test
    public void run() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        for (Field f : com.vivo.lorlefen.R.layout.class.getFields()) {
            String name = f.getName();
            try {
                FrameLayout root = new FrameLayout(a);
                a.setContentView(root);
                View v = LayoutInflater.from(a).inflate(f.getInt(null), root, false);
                root.addView(v);
                shadowOf(Looper.getMainLooper()).idle();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 2000);
                Bitmap b = Bitmap.createBitmap(1080, 2000, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(b));
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("KITB OK " + name + " h=" + v.getHeight());
            } catch (Throwable t) {
                System.out.println("KITB FAIL " + name + " " + t);
                Throwable c = t;
                while (c.getCause() != null) c = c.getCause();
                if (c != t) System.out.println("KITB   cause " + c);
                int n = 0;
                for (StackTraceElement e : c.getStackTrace()) {
                    if (e.getClassName().startsWith("org.junit") || n++ > 14) break;
                    System.out.println("KITB    at " + e);
                }
            }
        }
    }
}
