/*
 * Runs on the view's thread after a load task posts it, and applies the loaded icon only if the
 * view still belongs to the same list position. Mode 0 sets a bitmap, and every other mode sets a
 * drawable. The view's tag must be the Integer position set by the binding code; a null or
 * non-Integer tag means nothing is applied.
 */
package app.icon;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class ImageApplyRunnable implements Runnable {
    public final int mode;
    public final Runnable loadTask;
    public final Object result;

    public ImageApplyRunnable(Runnable loadTask, Object result, int mode) {
        this.mode = mode;
        this.loadTask = loadTask;
        this.result = result;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                IconLoadTask t = (IconLoadTask)loadTask;
                // Views are recycled while tasks run, so the tag is compared with the task's
                // position. For example, tag 7 against position 3 drops the stale result.
                Object tag = t.view.getTag();
                if (tag != null) {
                    int t2;
                    try {
                        t2 = (Integer) tag;
                    } catch (Exception e) {
                        return;
                    }
                    if (t2 == t.position) {
                        t.view.setImageBitmap((Bitmap) result);
                        // Visibility is forced on so the icon shows whatever state the recycled
                        // view had before.
                        t.view.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
            case 1: {
                IconLoadTask t = (IconLoadTask)loadTask;
                Object tag = t.view.getTag();
                if (tag != null) {
                    int t2;
                    try {
                        t2 = (Integer) tag;
                    } catch (Exception e) {
                        return;
                    }
                    if (t2 == t.position) {
                        t.view.setImageDrawable((Drawable) result);
                        t.view.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
            default: {
                IconLoadTask t = (IconLoadTask)loadTask;
                Object tag = t.view.getTag();
                if (tag != null) {
                    int t2;
                    try {
                        t2 = (Integer) tag;
                    } catch (Exception e) {
                        return;
                    }
                    if (t2 == t.position) {
                        t.view.setImageDrawable((Drawable) result);
                        t.view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
