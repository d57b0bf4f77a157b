/*
 * Drives per-frame animation steps posted to a Choreographer, and the type given at construction
 * picks the work. Type 0 steps a spring on a VDialogSlideHelper and moves the dialog window to the
 * new y on the handler's thread, or sends y there as a message. It reposts itself until the spring
 * rests or returns to the initial y. Any other type runs one frame of a FrameHost: each due
 * DimAnimation is advanced, clamped and applied, and a finished one is nulled out of the callback
 * list while its listeners' dialogs are cancelled and restored. The host then reposts through its
 * CipherDataStore controller while callbacks remain.
 */
package app.dialog;

import app.autofill.CipherDataStore;
import dialog.motion.AnimationFrameCallback;
import dialog.motion.DimAnimation;
import dialog.motion.FrameHost;
import dialog.motion.Offset2D;
import dialog.motion.ScrollDimAnimation;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.WindowManager;

import com.torviria.core.utils.VLogUtils;

/**
 * Holds a type selector and an untyped target; doFrame casts the target by type without checks, so
 * the two must match.
 */
public final class DialogFrameCallback implements Choreographer.FrameCallback {
    public final int type;
    public final Object target;

    public DialogFrameCallback(Object o, int type) {
        this.type = type;
        this.target = o;
    }

    @Override
    public void doFrame(long l) {
        switch (type) {
            case 0:
                final VDialogSlideHelper slideHelper = (VDialogSlideHelper) target;
                // Without a touch helper this frame does nothing and no further frame is posted,
                // so the slide stops.
                if (slideHelper.touchHelper != null) {
                    long frameTime = System.currentTimeMillis();
                    // Elapsed wall-clock seconds since the previous frame. For example, 1500 ms
                    // gives 1.5f. The spring is stepped by that much.
                    float scaledFrameTime = (frameTime - slideHelper.lastFrameTime) / 1000f;
                    // Stored before the update so the next frame measures its delta from this one.
                    slideHelper.lastFrameTime = frameTime;
                    slideHelper.touchHelper.update(scaledFrameTime);
                    // The spring position is truncated toward zero to whole pixels, so 120.8
                    // becomes 120.
                    int y = (int) slideHelper.touchHelper.state.position;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VDialog/VDialogSlideHelper", "doFrame curY:" + y);
                    }
                    // Window attributes are changed only on the handler's looper; from any other
                    // thread the y value travels in arg1 of a message to that handler instead.
                    if (Looper.myLooper() == slideHelper.handler.getLooper()) {
                        // The window is moved only while a drag is in progress and layout params
                        // exist.
                        if (slideHelper.layoutParams != null && slideHelper.dragging) {
                            slideHelper.layoutParams.y = y;
                            slideHelper.window.setAttributes(slideHelper.layoutParams);
                        }
                    } else {
                        VLogUtils.d("VDialog/VDialogSlideHelper", "post doFrameCallback to UI thread");
                        final Message msg = Message.obtain();
                        msg.arg1 = y;
                        slideHelper.handler.sendMessage(msg);
                    }
                    // Reposting stops once the spring rests or the truncated y equals initialY, so
                    // a frame that lands exactly on the start position also ends the loop.
                    if (!slideHelper.touchHelper.isAtRest() && y != slideHelper.initialY) {
                        slideHelper.choreographer.postFrameCallback(DialogFrameCallback.this);
                    }
                }
                break;
            default:
                // The target is a CipherDataStore, whose context is the FrameHost being stepped.
                long frameTime = SystemClock.uptimeMillis();
                final FrameHost frameHost = (FrameHost)((CipherDataStore)target).context;
                final long currentTime = SystemClock.uptimeMillis();
                // Indexed pass over the live list; finished entries are set to null rather than
                // removed, so indices stay valid during the pass.
                for (int j = 0; j < frameHost.frameCallbacks.size(); ++j) {
                    final AnimationFrameCallback animationFrameCallBack = (AnimationFrameCallback) frameHost.frameCallbacks.get(j);
                    if (animationFrameCallBack != null) {
                        final Long postTime = (Long) frameHost.pendingByKey.get(animationFrameCallBack);
                        // A stored post time marks a delayed start: the callback is skipped until
                        // that time has passed, and then its entry is dropped so later frames run
                        // it directly.
                        if (postTime != null) {
                            if (postTime >= currentTime) {
                                continue;
                            }
                            frameHost.pendingByKey.remove(animationFrameCallBack);
                        }
                        final DimAnimation animationSet = (DimAnimation) animationFrameCallBack;
                        // A lastFrameTime of zero marks the first frame after a start, so only the
                        // time is recorded and the current target applied, with no step.
                        if (animationSet.lastFrameTime == 0L) {
                            animationSet.lastFrameTime = frameTime;
                            animationSet.applyProgress(animationSet.target);
                        } else {
                            final long deltaT = frameTime - animationSet.lastFrameTime;
                            animationSet.lastFrameTime = frameTime;
                            boolean finished = false;
                            final ScrollDimAnimation scrollDimAnimationSet = (ScrollDimAnimation)animationSet;
                            // A dimAmount other than Float.MAX_VALUE means a new final position is
                            // pending, so the step is split into two half-deltas. The first runs
                            // toward the old final position and the second runs after
                            // holder.finalPosition takes dimAmount, which is then reset. A 16 ms
                            // delta runs as 8 + 8 ms, and 17 ms also runs as 8 + 8.
                            if (scrollDimAnimationSet.dimAmount != Float.MAX_VALUE) {
                                Offset2D offset2D = scrollDimAnimationSet.holder.computeOffset(deltaT / 2L, scrollDimAnimationSet.target, scrollDimAnimationSet.value);
                                scrollDimAnimationSet.holder.finalPosition = scrollDimAnimationSet.dimAmount;
                                scrollDimAnimationSet.dimAmount = Float.MAX_VALUE;
                                offset2D = scrollDimAnimationSet.holder.computeOffset(deltaT / 2L, offset2D.offsetX, offset2D.offsetY);
                                scrollDimAnimationSet.target = offset2D.offsetX;
                                scrollDimAnimationSet.value = offset2D.offsetY;
                            } else {
                                final Offset2D offset2D2 = scrollDimAnimationSet.holder.computeOffset(deltaT, scrollDimAnimationSet.target, scrollDimAnimationSet.value);
                                scrollDimAnimationSet.target = offset2D2.offsetX;
                                scrollDimAnimationSet.value = offset2D2.offsetY;
                            }
                            // The target is kept at or above minValue, with Float.MAX_VALUE as the
                            // upper bound.
                            scrollDimAnimationSet.target = Math.max(scrollDimAnimationSet.target, scrollDimAnimationSet.minValue);
                            scrollDimAnimationSet.target = Math.min(scrollDimAnimationSet.target, Float.MAX_VALUE);
                            // Finished when both the speed held in value and the distance to
                            // finalPosition fall below the holder's thresholds; the target then
                            // snaps to finalPosition with zero speed.
                            if (Math.abs(scrollDimAnimationSet.value) < scrollDimAnimationSet.holder.velocityThreshold && Math.abs(scrollDimAnimationSet.target - (float)scrollDimAnimationSet.holder.finalPosition) < scrollDimAnimationSet.holder.valueThreshold) {
                                scrollDimAnimationSet.target = (float)scrollDimAnimationSet.holder.finalPosition;
                                scrollDimAnimationSet.value = 0.0f;
                                finished = true;
                            }
                            animationSet.target = Math.min(animationSet.target, Float.MAX_VALUE);
                            animationSet.target = Math.max(animationSet.target, animationSet.minValue);
                            animationSet.applyProgress(animationSet.target);
                            if (finished) {
                                animationSet.started = false;
                                // The FrameHost.localHost value is created on first use; this
                                // animation's slot there is set to null and the posted flag is set
                                // so a compaction pass removes the slot.
                                if (FrameHost.localHost.get() == null) {
                                    FrameHost.localHost.set(new FrameHost());
                                }
                                final FrameHost hostAnimationHandler = (FrameHost) FrameHost.localHost.get();
                                hostAnimationHandler.pendingByKey.remove(animationSet);
                                final int removePos = hostAnimationHandler.frameCallbacks.indexOf(animationSet);
                                if (removePos >= 0) {
                                    hostAnimationHandler.frameCallbacks.set(removePos, null);
                                    hostAnimationHandler.posted = true;
                                }
                                // Resetting lastFrameTime to zero makes a restart begin in the
                                // first-frame branch.
                                animationSet.lastFrameTime = 0L;
                                animationSet.finished = false;
                                // Each listener's controller cancels its dialog and gets its
                                // initial y and dim amount (kept in velocity) back.
                                for (int i = 0; i < animationSet.updateListeners.size(); ++i) {
                                    if (animationSet.updateListeners.get(i) != null) {
                                        final VDialogSlideHelper listenerHelper = ((ControllerHolder)animationSet.updateListeners.get(i)).controller;
                                        listenerHelper.owner.cancel();
                                        final WindowManager.LayoutParams params = listenerHelper.layoutParams;
                                        if (params != null) {
                                            params.y = listenerHelper.initialY;
                                            params.dimAmount = listenerHelper.velocity;
                                            listenerHelper.window.setAttributes(params);
                                        }
                                    }
                                }
                                // Null listeners are removed back to front so each removal leaves
                                // the indices still to be visited unchanged.
                                for (int i = animationSet.updateListeners.size() - 1; i >= 0; --i) {
                                    if (animationSet.updateListeners.get(i) == null) {
                                        animationSet.updateListeners.remove(i);
                                    }
                                }
                            }
                        }
                    }
                }
                // Null slots left by finished animations are compacted only after the whole pass,
                // then the flag is cleared.
                if (frameHost.posted) {
                    for (int k = frameHost.frameCallbacks.size() - 1; k >= 0; --k) {
                        if (frameHost.frameCallbacks.get(k) == null) {
                            frameHost.frameCallbacks.remove(k);
                        }
                    }
                    frameHost.posted = false;
                }
                // While callbacks remain, the controller is created on first need and posts its
                // stored DialogFrameCallback to its stored Choreographer for the next frame.
                if (frameHost.frameCallbacks.size() > 0) {
                    if (frameHost.controller == null) {
                        frameHost.controller = new CipherDataStore(frameHost);
                    }
                    final CipherDataStore provider = frameHost.controller;
                    final DialogFrameCallback callback = (DialogFrameCallback) provider.writeDatabase;
                    ((Choreographer) provider.readDatabase).postFrameCallback(callback);
                }
        }
    }
}
