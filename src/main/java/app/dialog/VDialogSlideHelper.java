package app.dialog;

import android.content.Context;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import spring.Spring;

/**
 * Per-window drag and touch state for a VDialog. The handler, velocity tracker and choreographer
 * start unset.
 */
public final class VDialogSlideHelper {
    public final Context context;
    public final Window window;

    public boolean dragging = false;
    public boolean enabled = true;
    public boolean flinging = false;
    public float downX = 0.0F;
    public float downY = 0.0F;
    public int activePointerId = 0;
    public WindowManager.LayoutParams layoutParams = null;
    public int initialY = 0;
    public VelocityTracker velocityTracker;
    public float velocity = 0;
    public long lastFrameTime = 0;
    public Choreographer choreographer = null;
    public boolean animating = false;
    public DialogHandler handler = null;
    public Spring touchHelper;
    public final VDialog owner;

    public long startTime = 0;
    public boolean frozen = false;
    public boolean running = false;
    public int pendingPointer = -1;
    public boolean flag = false;
    public int mode = 0;
    /**
     * Drag state of one gesture: the tallest decor height that may still be dragged up, whether
     * the gesture is tracked, the window y and finger y at down and at the last move, whether the
     * finger went up, whether following downwards is unlocked, whether a move was handled, and
     * the release speed.
     */
    public int maxHeight;
    public boolean tracking;
    public int downWindowY;
    public float lastY;
    public boolean movedUp;
    public boolean dragUpAllowed;
    public boolean handledTouch;
    public int flingVelocity;

    public VDialogSlideHelper(VDialog dialog, Context context, Window window) {
        this.owner = dialog;
        this.context = context;
        this.window = window;
    }

    public final boolean isOutsideTouch(Context context, MotionEvent motionEvent) {
        // Touches within 550 ms of startTime never count as outside.
        if (System.currentTimeMillis() - this.startTime < 550L) {
            return false;
        }

        int touchX = (int)motionEvent.getX();
        int touchY = (int)motionEvent.getY();
        int touchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = this.window.getDecorView();

        // Event coordinates are relative to the decor view. The window touch slop extends the
        // bounds on every side, so a touch at x = -slop still counts as inside.
        return touchX < -touchSlop || touchY < -touchSlop || touchX > decorView.getWidth() + touchSlop || touchY > decorView.getHeight() + touchSlop;
    }

    public final int[] location = new int[2];

    public final DialogFrameCallback callback = new DialogFrameCallback(this, 0);
}
