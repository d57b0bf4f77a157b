/*
 * Keeps decoded icon bitmaps in a memory LRU cache keyed by string. Each entry is measured in
 * kilobytes, so the constructor's maxSize is a kilobyte budget. A debug line is logged when a live
 * bitmap is evicted.
 */
package app.icon;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.vivo.lorlefen.utils.CipherLog;

public final class BitmapLruCache extends LruCache<String, Bitmap> {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(String key, Bitmap bitmap) {
        int byteCount = bitmap.getByteCount();
        // Integer division rounds down, so a 500-byte bitmap gives 0; the floor of 1 below keeps
        // every entry counted against the budget.
        int size = byteCount / 1024;
        if (size == 0) {
            return 1;
        }
        return size;
    }

    @Override
    public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        if (evicted) {
            Bitmap bitmap = oldValue;
            if (bitmap != null && !bitmap.isRecycled()) {
                CipherLog.debugWithTag("IconLoader2", "calling entryRemoved !");
            }
        }
    }
}
