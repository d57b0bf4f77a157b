/*
 * Base class for an animation that moves dialog windows vertically and sets their dim amount on
 * each frame. applyProgress stores the progress in the FloatHolder wrapped by host. It then places
 * the window of each non-null AnimParams in dimSteps at target, with a dim that fades linearly
 * between that step's two offsets. Null entries are pruned only after the whole pass.
 */
package dialog.motion;

import app.account.info.AccountInfoCache;

import app.dialog.AnimParams;
import app.dialog.VDialogSlideHelper;

import model.FloatHolder;

import android.view.WindowManager;

import java.util.ArrayList;

public abstract class DimAnimation implements AnimationFrameCallback {
    public final AccountInfoCache host;
    public final float minValue;
    public final float scale;
    public float value = 0.0f;
    public float target = Float.MAX_VALUE;
    public boolean finished = false;
    public boolean started = false;
    public long lastFrameTime = 0;
    public final ArrayList updateListeners = new ArrayList();
    public final ArrayList dimSteps = new ArrayList();

    public DimAnimation(FloatHolder floatHolder) {
        // -3.4028235E38f equals -Float.MAX_VALUE, the lowest finite float.
        this.minValue = -3.4028235E38f;
        this.host = new AccountInfoCache(floatHolder);
        this.scale = 1.0f;
    }

    public final void applyProgress(float f) {
        ((FloatHolder) this.host.cache).amount = f;
        for (int i = 0; i < this.dimSteps.size(); i++) {
            if (this.dimSteps.get(i) != null) {
                AnimParams step = (AnimParams) this.dimSteps.get(i);
                // Windows are placed at target, not at the progress f. With scale (the dim amount)
                // 0.6, offsetX (start y) 1000, offsetY (end y) 0 and target 500, dim is 0.6 - 500 *
                // 0.6 / 1000 = 0.3. offsetX must differ from offsetY.
                float position = this.target;
                // dim fades linearly from scale at offsetX towards 0 at offsetY
                float dim = step.scale
                        - (step.offsetX - position) * (step.scale - 0.0f) / (step.offsetX - step.offsetY);
                VDialogSlideHelper dialog = step.controller;
                WindowManager.LayoutParams params = dialog.layoutParams;
                if (params != null) {
                    // The cast truncates toward zero, so a target of 499.7 puts the window at y
                    // 499.
                    params.y = (int) position;
                    params.dimAmount = dim;
                    dialog.window.setAttributes(params);
                }
            }
        }
        // Pruning walks backwards, so removing an index never shifts an entry that has not been
        // checked yet.
        for (int size = this.dimSteps.size() - 1; size >= 0; size--) {
            if (this.dimSteps.get(size) == null) {
                this.dimSteps.remove(size);
            }
        }
    }
}
