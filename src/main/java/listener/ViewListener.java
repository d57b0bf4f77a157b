/*
 * Callbacks for a view's open, close, reset, layout and progress events.
 */
package listener;

import android.view.View;

public interface ViewListener {

    void onOpen();

    void onClose();

    void onReset();

    void onLayout(View body, int left, int top, int right, int bottom);

    void onProgress(float step);

}
