/*
 * Alert-style Android dialog that lays out a title, message, custom view, list and up to three
 * buttons from the state held in a DialogController. It lets a bottom-anchored window be dragged
 * down to dismiss, and it wraps show, cancel and dismiss with refresh-rate requests. The
 * constructor builds the controller, the VDialogSlideHelper and the DialogLifecycle. onCreate
 * turns the controller's texts into views, and onStart applies rounding and width. Each touch goes
 * first to handleSlideTouch and then to the outside-tap cancel check. show() stamps the window's
 * start y and a start time before the base show, because the drag and outside-tap code read both.
 */
package app.dialog;

import app.core2.CredentialController;
import app.autofill.CipherDataStore;
import app.text.StringUtils;
import dialog.motion.FrameHost;
import dialog.motion.ScrollDimAnimation;
import dialog.motion.SpringForce;
import model.FloatHolder;
import spring.Spring;
import spring.SpringConfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torviria.core.utils.RefreshRateRequester;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.ViewAttrConstant;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.RecycleListView;
import com.torviria.widget.dialog.VBoundsCoverView;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VCustomScrollView;
import com.torviria.widget.dialog.VDialogButtonPanel;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CompatHolder;
import com.vivo.lorlefen.utils.CompatTarget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The class and every override in it are final. Behaviour is tuned through the public fields, the
 * setters and the helper objects rather than by subclassing.
 */
public final class VDialog extends Dialog implements DialogInterface, ComponentCallbacks {
    public static final int DEFAULT_STYLE = 0;
    /**
     * Final and set to true in the constructor. dismiss() reaches super.dismiss() only while this
     * is true, though its log line runs either way.
     */
    public final boolean animateDismiss;
    /**
     * Mirrors of the values given to the setters below, kept so onTouchEvent can read them. Both
     * must be true, with the dialog showing, before a tap outside the panel cancels the dialog.
     */
    public boolean canceledOnTouchOutside;
    public boolean cancelable;
    /**
     * Created once in the constructor with this dialog, the themed context and the window. It
     * carries the texts, list, custom view and layout resource that callers set before show(), and
     * onCreate fills in its view fields.
     */
    public final DialogController viewHolder;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the dialog. It only delays RefreshRateRunnable posts by 650 ms.
     */
    public final Handler handler;
    /**
     * Used by show() to find the owner activity and either attach the dialog's lifecycle holder to
     * that activity or destroy it when the activity is already finishing.
     */
    public final DialogLifecycle ownerHelper;
    /**
     * Applied to the round-rect layout in every onStart, so the value in force at each show is the
     * one used.
     */
    public final boolean roundedLayout;
    /**
     * Holds all drag state between touch events: down and last raw y, window y at down, initial
     * window y, start time, tracker, springs and the tracking and handledTouch flags. It is
     * created in the constructor and recreated lazily in handleSlideTouch if cleared.
     */
    public VDialogSlideHelper slideHelper;
    /**
     * Gate checked first in handleSlideTouch. When it is false, no slide state is touched and
     * every event falls through to the outside-tap logic.
     */
    public final boolean slideEnabled;
    /**
     * Read by updateWidth to allow a full-width window and copied in onCreate to the round-rect
     * layout and the button panel.
     */
    public final boolean wideLayoutEnabled;

    public VDialog(ContextThemeWrapper vigourMutableContextWrapper, int themeResId) {
        // resolveThemeResId is static so it can run before super(). The base Dialog then wraps the
        // adjusted context in the resolved theme, and getContext() afterwards returns that
        // wrapper.
        super(ResMapManager.byDeviceType(vigourMutableContextWrapper).fitConfig(true), resolveThemeResId(vigourMutableContextWrapper, themeResId));
        this.slideEnabled = true;
        this.slideHelper = null;
        this.cancelable = true;
        this.animateDismiss = true;
        this.canceledOnTouchOutside = true;
        this.roundedLayout = true;
        this.wideLayoutEnabled = true;
        // new Handler() with no Looper argument needs a Looper on the current thread, so the
        // dialog must be built on a Looper thread, normally the main thread.
        this.handler = new Handler();
        this.ownerHelper = new DialogLifecycle(this);
        VLogUtils.d("VDialog", "version info = vdialog_5.1.1.4");
        VLogUtils.d("VDialog", "context = " + vigourMutableContextWrapper.toString());
        // A static flag on DialogUtils shared by every dialog in the process. Each new dialog
        // clears it, so the global-theme state is checked again for this one.
        DialogUtils.sGlobalThemeChecked = false;
        // getContext() here is the themed context produced by the base constructor, not the raw
        // argument. The controller therefore resolves styles against the dialog theme.
        this.viewHolder = new DialogController(this, getContext(), getWindow());
        if (this.slideHelper == null) {
            this.slideHelper = new VDialogSlideHelper(this, getContext(), getWindow());
        }
        VDialogSlideHelper dialogSlideHelper = this.slideHelper;
        // The first snapshot of window attributes. initialY is the y that a released drag springs
        // back to, and velocity is given the window's dimAmount. show() takes the same snapshot
        // again, so attribute changes made after construction are picked up.
        WindowManager.LayoutParams attributes = dialogSlideHelper.window.getAttributes();
        dialogSlideHelper.layoutParams = attributes;
        dialogSlideHelper.initialY = attributes.y;
        dialogSlideHelper.velocity = dialogSlideHelper.layoutParams.dimAmount;
        // Choreographer.getInstance() is per thread and fails on a thread without a Looper. The
        // instance is fetched here once and rechecked on each touch.
        if (dialogSlideHelper.choreographer == null) {
            dialogSlideHelper.choreographer = Choreographer.getInstance();
        }
        // The DialogHandler reaches the slide helper only through a WeakReference, so messages
        // still queued do not keep the helper strongly reachable.
        DialogHandler dialogHandler = new DialogHandler();
        dialogHandler.dialogRef = new WeakReference<>(dialogSlideHelper);
        dialogSlideHelper.handler = dialogHandler;
    }

    // A theme id without a package byte falls back to the theme's alertDialogTheme
    private static int resolveThemeResId(ContextThemeWrapper vigourMutableContextWrapper, int themeResId) {
        // A resource id keeps its package in the top byte. For 0x7f0a0001, (themeResId >>> 24) & 255 is
        // 127, so the id is kept. For 0 (DEFAULT_STYLE) the result is 0, so the theme's
        // alertDialogTheme is used instead.
        if (((themeResId >>> 24) & 255) < 1) {
            TypedValue typedValue = new TypedValue();
            // With resolveRefs true, a reference chain is followed to a final resource. If the
            // theme does not define the attribute, the TypedValue keeps its default resourceId of
            // 0, and the base Dialog falls back to its own default theme.
            vigourMutableContextWrapper.getTheme().resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
            return typedValue.resourceId;
        }
        // Any id whose top byte is non-zero is passed through unchanged, even if it is not a
        // style.
        return themeResId;
    }

    // Drags a bottom-anchored dialog with the finger and dismisses it when pulled far enough down
    public final boolean handleSlideTouch(MotionEvent motionEvent) {
        // Returns false with no state change when sliding is off or the SDK is R (API 30) or
        // lower, so onTouchEvent goes on to the outside-tap check.
        if (this.slideEnabled) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt > Build.VERSION_CODES.R) {
                if (this.slideHelper == null) {
                    this.slideHelper = new VDialogSlideHelper(this, getContext(), getWindow());
                }
                VDialogSlideHelper dialogSlideHelper = this.slideHelper;
                int action = motionEvent.getAction();
                Context context = dialogSlideHelper.context;
                // The height limit is recomputed on every ACTION_DOWN as the display height minus
                // 50dp. For example, 2400 px at density 3 gives 2400 - 150 = 2250 px, and a taller
                // decor view cannot be dragged up.
                if (action == MotionEvent.ACTION_DOWN && context != null) {
                    WindowManager windowManager = (WindowManager) context.getSystemService("window");
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    dialogSlideHelper.maxHeight = displayMetrics.heightPixels - VPixelUtils.dp2Px(50.0f);
                }
                if (dialogSlideHelper.choreographer == null) {
                    dialogSlideHelper.choreographer = Choreographer.getInstance();
                }
                Window window = dialogSlideHelper.window;
                // Tracking starts only on ACTION_DOWN, and only for a bottom-gravity (Gravity.BOTTOM) window.
                // It is also refused while the IME is visible, because the dialog would otherwise
                // be dragged under or away from the keyboard.
                if (context != null && window != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN && !dialogSlideHelper.isOutsideTouch(context, motionEvent)
                        && window.getAttributes().gravity == Gravity.BOTTOM && (window.getDecorView().getRootWindowInsets() == null
                        || !window.getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.ime()))) {
                    String configuration = context.getResources().getConfiguration().toString();
                    // Multi-window mode is found by searching the Configuration text. From API 33
                    // the marker is multi-window; before that, either split-screen marker counts.
                    boolean inMultiWindow = sdkInt >= 33 ? configuration.contains("multi-window")
                            : configuration.contains("split-screen-primary") || configuration.contains("split-screen-secondary");
                    int gestureNavigation;
                    try {
                        // The gesture-navigation setting defaults to 1 when absent, and any
                        // exception while reading it is logged and also treated as 1.
                        gestureNavigation = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 1);
                    } catch (Exception e) {
                        VLogUtils.e("VDialog/VDialogSlideHelper", "error = " + e.toString());
                        gestureNavigation = 1;
                    }
                    // Tracking starts when the window is not in multi-window mode, when the split
                    // layout applies, or when gesture navigation is on and the merged ROM version
                    // is below 15. For example, multi-window, no split layout, gesture navigation
                    // 1 and ROM 15 leaves tracking off.
                    if (!inMultiWindow || DialogUtils.isSplitLayout(context)
                            || gestureNavigation != 0 && !(VRomVersionUtils.getMergedRomVersion(context) >= 15.0f)) {
                        dialogSlideHelper.tracking = true;
                    }
                }
                // tracking stays true from the accepted ACTION_DOWN until ACTION_UP or
                // ACTION_CANCEL clears it, so MOVE events are only acted on within an accepted
                // gesture.
                if (dialogSlideHelper.tracking) {
                    int trackedAction = motionEvent.getAction();
                    if (trackedAction == MotionEvent.ACTION_DOWN) {
                        motionEvent.getRawX();
                        // downY and lastY are raw screen coordinates, and downWindowY is the
                        // window's y offset at the moment of the touch. Every MOVE measures
                        // against these three.
                        dialogSlideHelper.downY = motionEvent.getRawY();
                        int x = window.getAttributes().x;
                        dialogSlideHelper.downWindowY = window.getAttributes().y;
                        motionEvent.getRawX();
                        dialogSlideHelper.lastY = motionEvent.getRawY();
                        dialogSlideHelper.movedUp = false;
                        Spring runningSpring = dialogSlideHelper.touchHelper;
                        // A return spring still running from an earlier release is stopped, so the
                        // finger takes over from the window's current position instead of fighting
                        // the animation.
                        if (runningSpring != null && !runningSpring.isAtRest()) {
                            dialogSlideHelper.touchHelper.stop();
                        }
                        // A new tracker is obtained on each accepted down and recycled on up or
                        // cancel. Velocities are only read inside that span.
                        dialogSlideHelper.velocityTracker = VelocityTracker.obtain();
                        // The 600 ms counts from the startTime stamped in show(). Until it passes,
                        // a downward drag pins the window at its down position. Once set,
                        // dragUpAllowed is not cleared anywhere in this class.
                        if (System.currentTimeMillis() - dialogSlideHelper.startTime > 600L) {
                            dialogSlideHelper.dragUpAllowed = true;
                        }
                    } else if (trackedAction == MotionEvent.ACTION_MOVE) {
                        VelocityTracker velocityTracker = dialogSlideHelper.velocityTracker;
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(motionEvent);
                            // Units of 1000 give pixels per second, and the 1500 cap bounds the
                            // velocity used later. A fast flick of 4000 px/s is read as 1500.
                            dialogSlideHelper.velocityTracker.computeCurrentVelocity(1000, 1500.0f);
                        }
                        // Positive totalDy means the finger is below its down point. The window is
                        // bottom-gravity, so a larger y lifts it and a smaller y lowers it.
                        float totalDy = motionEvent.getRawY() - dialogSlideHelper.downY;
                        // Upward drags are ignored once the dialog is taller than the allowed height
                        if (!(totalDy < 0.0f && dialogSlideHelper.maxHeight > 0 && window.getDecorView().getHeight() > dialogSlideHelper.maxHeight)) {
                            float dy = motionEvent.getRawY() - dialogSlideHelper.lastY;
                            // Marks that a move was acted on. The value is returned from this
                            // method until the gesture ends.
                            dialogSlideHelper.handledTouch = true;
                            // Once the finger is more than 10 px above its down point, movedUp
                            // stays true for the rest of the gesture. Downward following then
                            // switches from absolute (downWindowY - totalDy) to step-by-step (y -
                            // dy).
                            if (totalDy < -10.0f) {
                                dialogSlideHelper.movedUp = true;
                            }
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            // offset is how far the window already sits above or below its down
                            // position. Resistance grows with it.
                            float offset = window.getAttributes().y - dialogSlideHelper.downWindowY;
                            float damped;
                            if (offset == 0.0f) {
                                damped = 0.3f * dy;
                            } else {
                                float absOffset = Math.abs(offset);
                                // Upward movement is damped by 0.3 and fades linearly to nothing
                                // at 350 px of offset. With offset 175 and dy -20, damped is 0.3 ×
                                // 0.5 × -20 = -3, so the window rises 3 px. At offset 0 it would
                                // rise 6 px.
                                damped = absOffset < 350.0f ? 0.3f * ((1.0f - Math.abs(offset) / 350.0f) * dy) : 0.0f;
                            }
                            // The cast truncates before the sign flip, so moves producing less
                            // than one whole pixel give 0. A damped value of -2.7 becomes -2, then
                            // a delta of 2.
                            int deltaY = (int) damped * -1;
                            int y = attributes.y;
                            int newY = y + deltaY;
                            int downWindowY = dialogSlideHelper.downWindowY;
                            // A new y above the down position keeps the damped rise. At or below
                            // it, the window follows the finger one to one when dragUpAllowed is
                            // set, and otherwise is held at downWindowY.
                            if (newY > downWindowY) {
                                attributes.y = newY;
                            } else if (dialogSlideHelper.dragUpAllowed) {
                                if (dialogSlideHelper.movedUp) {
                                    attributes.y = (int) (y - dy);
                                } else {
                                    attributes.y = (int) (downWindowY - totalDy);
                                }
                                // lastY advances on every following step, so the next dy is
                                // measured from this event rather than from the down point.
                                dialogSlideHelper.lastY = motionEvent.getRawY();
                                // FLAG_LAYOUT_NO_LIMITS lets the window be pushed past
                                // the screen bottom while following the finger.
                                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            } else {
                                attributes.y = downWindowY;
                            }
                            // Changes to the attribute object take effect only once passed back
                            // through setAttributes.
                            window.setAttributes(attributes);
                            // lastY is only moved when the window actually shifted and the finger
                            // went up more than 3.5 px or down at all. Small upward moves
                            // therefore add up: moves of -1.5 px give dy -1.5, -3, then -4.5,
                            // which finally yields a 1 px step and resets lastY.
                            if (deltaY != 0 && (dy < -3.5f || dy > 0.0f)) {
                                dialogSlideHelper.lastY = motionEvent.getRawY();
                            }
                        }
                    } else if (trackedAction == MotionEvent.ACTION_UP || trackedAction == MotionEvent.ACTION_CANCEL) {
                        dialogSlideHelper.downY = 0.0f;
                        int y = window.getAttributes().y;
                        if (VLogUtils.sIsDebugOn) {
                            StringUtils.logInt(StringUtils.appendIntText("onBackDownAnimator windowFrom: ", y, " windowTo:"),
                                    dialogSlideHelper.initialY, "VDialog/VDialogSlideHelper");
                        }
                        int initialY = dialogSlideHelper.initialY;
                        if (y != initialY) {
                            // A drop of more than 200 px below initialY is required. For example,
                            // initialY 0 and release y -250 gives -250 < -200, so the dismiss
                            // spring runs, while y -150 springs back. The release must also be on
                            // the dialog, and both running (from setCanceledOnTouchOutside) and
                            // enabled (from setCancelable) must be set.
                            if (y - initialY < -200 && !dialogSlideHelper.isOutsideTouch(context, motionEvent) && dialogSlideHelper.running && dialogSlideHelper.enabled) {
                                // Pulled far enough: spring the window off screen and dismiss
                                dialogSlideHelper.flingVelocity = 0;
                                VelocityTracker velocityTracker = dialogSlideHelper.velocityTracker;
                                if (velocityTracker != null) {
                                    // getYVelocity returns the value from the last
                                    // computeCurrentVelocity call made during MOVE, so it is at
                                    // most 1500.
                                    dialogSlideHelper.flingVelocity = (int) Math.abs(velocityTracker.getYVelocity());
                                }
                                int flingVelocity = dialogSlideHelper.flingVelocity;
                                // Releases of 150 px/s or less are treated as starting from rest.
                                if (flingVelocity <= 150) {
                                    flingVelocity = 0;
                                }
                                dialogSlideHelper.flingVelocity = flingVelocity;
                                // Faster releases give a slightly softer, less damped spring. At
                                // 1200 px/s, stiffness is 300 - 1200/15000 × 50 = 296 and the
                                // damping ratio is 0.95 - 1200/15000 × 0.15 = 0.938.
                                float stiffness = 300.0f - Math.abs(flingVelocity) * 1.0f / 15000.0f * 50.0f;
                                float dampingRatio = 0.95f - Math.abs(dialogSlideHelper.flingVelocity) * 1.0f / 15000.0f * 0.15f;
                                // A floor for very fast releases: a spring both softer than 160
                                // and damped below 0.5 is replaced by 163 and 0.54.
                                if (stiffness < 160.0f && dampingRatio < 0.5) {
                                    stiffness = 163.0f;
                                    dampingRatio = 0.54f;
                                }
                                // The dim amount at release is captured here and given, with the
                                // start and target y, to the update listener built below.
                                float dimAmount = window.getAttributes().dimAmount;
                                // The target lies the decor height plus 400 px below the resting
                                // offset. A decor 800 px tall gives -1200, which is 400 px past
                                // the point where a bottom-gravity window has just left the
                                // screen.
                                int targetY = (window.getDecorView().getHeight() + 400) * -1;
                                float finalPosition = targetY;
                                FloatHolder floatHolder = new FloatHolder();
                                floatHolder.amount = finalPosition;
                                // The animation is built on a FloatHolder that starts at the final
                                // position. The start value is set directly just below.
                                ScrollDimAnimation springMotion = new ScrollDimAnimation(floatHolder);
                                springMotion.holder = null;
                                // The spring starts from the current y (target) rather than from
                                // the holder's value, which is why finished (start value set) is
                                // true. dimAmount holds no pending final position.
                                springMotion.dimAmount = Float.MAX_VALUE;
                                springMotion.target = y;
                                springMotion.finished = true;
                                // The damping ratio and stiffness are each checked before being
                                // stored, and initialized is cleared after each change. The stored
                                // frequency is the square root of stiffness: 296 gives about 17.2.
                                SpringForce springForce = new SpringForce(finalPosition);
                                if (dampingRatio < 0.0f) {
                                    throw new IllegalArgumentException("Damping ratio must be non-negative");
                                }
                                springForce.dampingRatio = dampingRatio;
                                springForce.initialized = false;
                                if (stiffness <= 0.0f) {
                                    throw new IllegalArgumentException("Spring stiffness constant must be positive.");
                                }
                                springForce.naturalFreq = Math.sqrt(stiffness);
                                springForce.initialized = false;
                                springMotion.holder = springForce;
                                // value holds the velocity.
                                springMotion.value = dialogSlideHelper.flingVelocity;
                                AnimParams updateListener = new AnimParams(dialogSlideHelper, dimAmount, y, targetY);
                                // started is still false for this new object. Listeners must be
                                // registered before the animation is started further down.
                                if (springMotion.started) {
                                    throw new UnsupportedOperationException("Error: Update listeners must be added beforethe animation.");
                                }
                                // As the fields stand, the AnimParams update listener goes into
                                // dimSteps and the ControllerHolder end listener into
                                // updateListeners. Each contains check keeps a listener from being
                                // added twice.
                                ArrayList updateListeners = springMotion.dimSteps;
                                if (!updateListeners.contains(updateListener)) {
                                    updateListeners.add(updateListener);
                                }
                                ControllerHolder endListener = new ControllerHolder(dialogSlideHelper);
                                ArrayList endListeners = springMotion.updateListeners;
                                if (!endListeners.contains(endListener)) {
                                    endListeners.add(endListener);
                                }
                                SpringForce force = springMotion.holder;
                                if (force == null) {
                                    throw new UnsupportedOperationException("Incomplete SpringAnimation: Either final position or a spring force needs to be set.");
                                }
                                // The final position is narrowed to float before the range checks.
                                // It must lie between minValue and Float.MAX_VALUE.
                                double finalValue = (float) force.finalPosition;
                                if (finalValue > Float.MAX_VALUE) {
                                    throw new UnsupportedOperationException("Final position of the spring cannot be greater than the max value.");
                                }
                                float minValue = springMotion.minValue;
                                if (finalValue < minValue) {
                                    throw new UnsupportedOperationException("Final position of the spring cannot be less than the min value.");
                                }
                                // Both thresholds come from the animation's scale. For a scale of
                                // 1, the value threshold is 0.75 and the velocity threshold 0.75 ×
                                // 62.5 = 46.875.
                                force.velocityThreshold = (force.valueThreshold = Math.abs((double) (springMotion.scale * 0.75f))) * 62.5;
                                // Registration with the frame host must happen on the main thread,
                                // which is also where touch events arrive.
                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                    throw new AndroidRuntimeException("Animations may only be started on the main thread");
                                }
                                if (!springMotion.started) {
                                    springMotion.started = true;
                                    // finished was set to true above, so the start value stays the
                                    // release y instead of being taken from the holder's amount.
                                    if (!springMotion.finished) {
                                        springMotion.target = ((FloatHolder) springMotion.host.cache).amount;
                                    }
                                    float startValue = springMotion.target;
                                    if (startValue > Float.MAX_VALUE || startValue < minValue) {
                                        throw new IllegalArgumentException("Starting value need to be in between min value and max value");
                                    }
                                    // Each thread gets its own FrameHost through the ThreadLocal,
                                    // created on first use.
                                    ThreadLocal handlerLocal = FrameHost.localHost;
                                    if (handlerLocal.get() == null) {
                                        handlerLocal.set(new FrameHost());
                                    }
                                    FrameHost frameHost = (FrameHost) handlerLocal.get();
                                    ArrayList animationCallbacks = frameHost.frameCallbacks;
                                    // A Choreographer frame callback is posted only when the
                                    // host's list is empty. The provider's readDatabase is cast to
                                    // Choreographer and writeDatabase to DialogFrameCallback, so a
                                    // single callback serves every animation registered on the
                                    // thread.
                                    if (animationCallbacks.size() == 0) {
                                        if (frameHost.controller == null) {
                                            frameHost.controller = new CipherDataStore(frameHost);
                                        }
                                        CipherDataStore provider = frameHost.controller;
                                        DialogFrameCallback frameCallback = (DialogFrameCallback) provider.writeDatabase;
                                        ((Choreographer) provider.readDatabase).postFrameCallback(frameCallback);
                                    }
                                    if (!animationCallbacks.contains(springMotion)) {
                                        animationCallbacks.add(springMotion);
                                    }
                                }
                                // Stamps the start of the dismiss animation for frame timing kept
                                // in the slide helper.
                                dialogSlideHelper.lastFrameTime = System.currentTimeMillis();
                            } else {
                                // Not pulled far enough: spring back to the initial position
                                float from = y;
                                float to = dialogSlideHelper.initialY;
                                Spring spring = dialogSlideHelper.touchHelper;
                                // A new return spring is started only when none exists or the
                                // previous one is at rest. It runs from the release y to initialY
                                // with zero velocity under SpringConfig(300.0, 120.0), and the
                                // helper's callback is posted to the Choreographer for the next
                                // frame.
                                if (spring == null || spring.isAtRest()) {
                                    Spring newSpring = new Spring();
                                    dialogSlideHelper.touchHelper = newSpring;
                                    newSpring.config = new SpringConfig(300.0, 120.0);
                                    newSpring.setPosition(from);
                                    dialogSlideHelper.touchHelper.setEndPosition(to);
                                    dialogSlideHelper.touchHelper.setVelocity(0.0);
                                    dialogSlideHelper.lastFrameTime = System.currentTimeMillis();
                                    dialogSlideHelper.choreographer.postFrameCallback(dialogSlideHelper.callback);
                                }
                            }
                        }
                        // Every up or cancel ends tracking and recycles the tracker, whichever
                        // branch ran above.
                        dialogSlideHelper.tracking = false;
                        VelocityTracker velocityTracker = dialogSlideHelper.velocityTracker;
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                        }
                    }
                }
                VDialogSlideHelper currentSlideHelper = this.slideHelper;
                // handledTouch is read before it is cleared, so an ACTION_UP that ends a handled
                // drag still reports true, and the next gesture starts from false.
                boolean handled = currentSlideHelper.handledTouch;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    currentSlideHelper.handledTouch = false;
                }
                return handled;
            }
        }
        return false;
    }

    /**
     * Only non-pad devices on ROM 15 and above are resized. The window spans the full width only
     * when wide layout is on, splitLayout is set, and the real screen width exceeds the 500dp dimension.
     * Otherwise it wraps its content.
     */
    public final void updateWidth(boolean splitLayout) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) getContext().getSystemService("window");
        if (windowManager != null && !VDeviceUtils.isPad() && VRomVersionUtils.getMergedRomVersion(getContext()) >= 15.0f) {
            // getRealSize includes system decoration areas. At density 3, 500dp is 1500 px, so a
            // real width of 1080 px keeps WRAP_CONTENT even in split layout.
            windowManager.getDefaultDisplay().getRealSize(point);
            if (!this.wideLayoutEnabled || !splitLayout || point.x <= VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_500dp)) {
                getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public final void cancel() {
        // Only on merged ROM 15 or above with API 35 or above. A result of -1 means no request was
        // granted. Any other handle goes, 650 ms later, to a RefreshRateRunnable tagged 2 here, 1
        // in dismiss and 0 in show.
        if (VRomVersionUtils.getCurrentRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                long refreshRateRequest = RefreshRateRequester.acquire("Animation", "VDialogExit for SystemAnimation", -1, 0, 500, 0, 0, 0, 0, 600, Process.myPid(), 0, 0, 0);
                VLogUtils.d("VDialog", "RefreshRateRequester result =" + refreshRateRequest);
                if (refreshRateRequest != -1) {
                    this.handler.postDelayed(new RefreshRateRunnable(refreshRateRequest, 2), 650L);
                }
            } catch (Throwable unused) {
            }
        }
        // The base cancel sends the cancel message and then calls dismiss(), which is overridden
        // below and makes its own refresh-rate request.
        super.cancel();
    }

    @Override
    public final void dismiss() {
        // A dismiss whose context is an Activity that is finishing or destroyed is skipped
        // entirely, so no window removal is attempted. Any other context always proceeds.
        if (!(getContext() instanceof Activity) || (!((Activity) getContext()).isFinishing() && !((Activity) getContext()).isDestroyed())) {
            if (this.animateDismiss) {
                if (VRomVersionUtils.getCurrentRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    try {
                        long refreshRateRequest = RefreshRateRequester.acquire("Animation", "VDialogExit for SystemAnimation", -1, 0, 500, 0, 0, 0, 0, 600, Process.myPid(), 0, 0, 0);
                        VLogUtils.d("VDialog", "RefreshRateRequester result =" + refreshRateRequest);
                        if (refreshRateRequest != -1) {
                            this.handler.postDelayed(new RefreshRateRunnable(refreshRateRequest, 1), 650L);
                        }
                    } catch (Throwable unused) {
                    }
                }
                super.dismiss();
            }
            VLogUtils.d("VDialog", "dismiss dialog = " + hashCode());
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        VDialogSlideHelper dialogSlideHelper = this.slideHelper;
        if (dialogSlideHelper != null) {
            // dragging is true only between attach and detach, and onDetachedFromWindow clears it
            // again.
            dialogSlideHelper.dragging = true;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int visibleButtons;
        ListAdapter listAdapter;
        // super.onCreate runs before setContentView, and setContentView must come before any of
        // the findViewById calls below.
        super.onCreate(bundle);
        DialogController dialogController = this.viewHolder;
        dialogController.dialog.setContentView(dialogController.layoutRes);
        boolean splitLayout = DialogUtils.sSplitLayout;
        ContextBridge bridgeContext = dialogController.contextBridge;
        AccessibilityManager accessibilityManager = (AccessibilityManager) bridgeContext.getSystemService("accessibility");
        Window window = dialogController.window;
        // When touch exploration is on, the window gets the platform's default popup-window title,
        // so accessibility services have a name to announce for it.
        if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
            window.setTitle(bridgeContext.getString(VGlobalThemeUtils.getGlobalIdentifier(bridgeContext, "popup_window_default_title", "string", "android")));
        }
        View parentPanel = window.findViewById(R.id.parentPanel);
        // The rest of onCreate dereferences roundRectLayout and buttonPanel without checks, so the
        // layout resource must supply a VCustomRoundRectLayout as parentPanel. Its fillet level is
        // forced to 3, and updateFillet runs only when the level changes.
        if (parentPanel instanceof VCustomRoundRectLayout) {
            dialogController.roundRectLayout = (VCustomRoundRectLayout) parentPanel;
            VCustomRoundRectLayout roundRectLayout = dialogController.roundRectLayout;
            if (roundRectLayout.filletLevel != 3) {
                roundRectLayout.filletLevel = 3;
                roundRectLayout.updateFillet();
            }
            dialogController.buttonPanel = (VDialogButtonPanel) parentPanel.findViewById(R.id.buttonbarPanel);
        }
        View topPanel = parentPanel.findViewById(R.id.topPanel);
        View contentPanel = parentPanel.findViewById(R.id.contentPanel);
        View buttonPanel = parentPanel.findViewById(R.id.buttonPanel);
        ViewGroup customPanel = (ViewGroup) parentPanel.findViewById(R.id.customPanel);
        View customView = dialogController.customView;
        if (customView == null) {
            customView = null;
        }
        // A text editor anywhere inside the custom view makes the controller scrollable and the
        // round-rect layout IME-aware. It also decides the window animation chosen at the end of
        // onCreate.
        boolean hasCustomView = customView != null;
        boolean hasTextEditor = hasCustomView && DialogUtils.containsTextEditor(customView);
        dialogController.scrollable = hasTextEditor;
        dialogController.roundRectLayout.imeAware = hasTextEditor;
        if (!hasTextEditor) {
            // FLAG_ALT_FOCUSABLE_IM: without a text editor in the custom view, the
            // window is kept from interacting with the input method.
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        if (hasCustomView) {
            FrameLayout frameLayout = (FrameLayout) window.findViewById(R.id.custom);
            // The custom view fills the custom frame. When isSpecialFlag is set, that frame's own
            // padding is removed and its padding active mode turned off.
            frameLayout.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (dialogController.isSpecialFlag) {
                frameLayout.setPadding(0, 0, 0, 0);
                ParserUtil.getOrCreateViewAttr(frameLayout).setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
            }
            // With both a custom view and a list, the custom panel gets a weight of 0 and takes no
            // share of leftover space.
            if (dialogController.listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0.0f;
            }
        } else {
            customPanel.setVisibility(View.GONE);
        }
        View customTopPanel = customPanel.findViewById(R.id.topPanel);
        View customContentPanel = customPanel.findViewById(R.id.contentPanel);
        View customButtonPanel = customPanel.findViewById(R.id.buttonPanel);
        // DialogController.resolvePanel chooses between the panel found inside customPanel and the
        // one under parentPanel. The chosen views are the ones the rest of onCreate shows, hides
        // and pads.
        View topPanelView = DialogController.resolvePanel(customTopPanel, topPanel);
        ViewGroup contentPanelView = DialogController.resolvePanel(customContentPanel, contentPanel);
        View buttonPanelView = DialogController.resolvePanel(customButtonPanel, buttonPanel);
        TextView messageTextView = (TextView) contentPanelView.findViewById(android.R.id.message);
        dialogController.messageView = messageTextView;
        if (messageTextView != null) {
            CharSequence charSequence = dialogController.message;
            // A null message removes the message view. If a list is set, the window's content
            // panel is cleared and refilled with the list; otherwise the whole content panel is
            // hidden.
            if (charSequence != null) {
                messageTextView.setText(charSequence);
            } else {
                messageTextView.setVisibility(View.GONE);
                contentPanelView.removeView(dialogController.messageView);
                if (dialogController.listView != null) {
                    ViewGroup windowContentPanel = (ViewGroup) window.findViewById(R.id.contentPanel);
                    windowContentPanel.removeAllViews();
                    windowContentPanel.addView(dialogController.listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    contentPanelView.setVisibility(View.GONE);
                }
            }
        }
        // The layout must supply VButton instances under the android button1, button2 and button3
        // ids. All three share the controller's single click handler.
        VButton positiveButton = (VButton) buttonPanelView.findViewById(android.R.id.button1);
        dialogController.positiveButton = positiveButton;
        ClickHandler clickHandler = dialogController.buttonClickHandler;
        positiveButton.setOnClickListener(clickHandler);
        if (DialogUtils.sSplitLayout) {
            VReflectionUtils.setNightMode(dialogController.positiveButton, VRomVersionUtils.getCurrentRomVersion() > 13.5f ? 11 : 1);
        }
        // A null or empty label hides its button. Each label that is set adds its bit to
        // visibleButtons.
        boolean noPositiveText = TextUtils.isEmpty(dialogController.positiveText);
        VButton currentPositiveButton = dialogController.positiveButton;
        if (noPositiveText) {
            currentPositiveButton.setVisibility(View.GONE);
            // visibleButtons is a bitmask of visible buttons: 1 positive, 2 negative, 4 neutral. For example,
            // positive plus neutral gives 5.
            visibleButtons = 0;
        } else {
            currentPositiveButton.setButtonText(dialogController.positiveText);
            dialogController.positiveButton.setVisibility(View.VISIBLE);
            visibleButtons = 1;
        }
        VButton negativeButton = (VButton) buttonPanelView.findViewById(android.R.id.button2);
        dialogController.negativeButton = negativeButton;
        negativeButton.setOnClickListener(clickHandler);
        if (DialogUtils.sSplitLayout) {
            VReflectionUtils.setNightMode(dialogController.negativeButton, VRomVersionUtils.getCurrentRomVersion() > 13.5f ? 11 : 1);
        }
        if (TextUtils.isEmpty(dialogController.negativeText)) {
            dialogController.negativeButton.setVisibility(View.GONE);
        } else {
            dialogController.negativeButton.setButtonText(dialogController.negativeText);
            dialogController.negativeButton.setVisibility(View.VISIBLE);
            // With positive and negative labels set, the mask is 1 | 2 = 3, so none of the
            // single-button branches below apply and both buttons keep their layout weights.
            visibleButtons |= 2;
        }
        VButton neutralButton = (VButton) buttonPanelView.findViewById(android.R.id.button3);
        dialogController.neutralButton = neutralButton;
        neutralButton.setOnClickListener(clickHandler);
        if (DialogUtils.sSplitLayout) {
            VReflectionUtils.setNightMode(dialogController.neutralButton, VRomVersionUtils.getCurrentRomVersion() > 13.5f ? 11 : 1);
        }
        if (TextUtils.isEmpty(dialogController.neutralText)) {
            dialogController.neutralButton.setVisibility(View.GONE);
        } else {
            dialogController.neutralButton.setButtonText(dialogController.neutralText);
            dialogController.neutralButton.setVisibility(View.VISIBLE);
            visibleButtons |= 4;
        }
        // Only when all three buttons show on a flip secondary display: buttons whose draw type is
        // not 2 get a 40dp minimum height, and all three take their text size from the dialog
        // button-text-size dimension.
        if (dialogController.positiveButton.getVisibility() == View.VISIBLE && dialogController.neutralButton.getVisibility() == View.VISIBLE && dialogController.negativeButton.getVisibility() == View.VISIBLE && DialogUtils.isFlipSecondaryDisplay(bridgeContext)) {
            if (dialogController.positiveButton.buttonHelper.getDrawType() != 2) {
                dialogController.positiveButton.setMinimumHeight(VPixelUtils.dp2Px(40.0f));
            }
            if (dialogController.neutralButton.buttonHelper.getDrawType() != 2) {
                dialogController.neutralButton.setMinimumHeight(VPixelUtils.dp2Px(40.0f));
            }
            if (dialogController.negativeButton.buttonHelper.getDrawType() != 2) {
                dialogController.negativeButton.setMinimumHeight(VPixelUtils.dp2Px(40.0f));
            }
            dialogController.positiveButton.buttonHelper.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(bridgeContext, R.dimen.torviria_dialog_button_text_size));
            dialogController.negativeButton.buttonHelper.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(bridgeContext, R.dimen.torviria_dialog_button_text_size));
            dialogController.neutralButton.buttonHelper.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(bridgeContext, R.dimen.torviria_dialog_button_text_size));
        }
        // A single visible button is centred horizontally with half the weight, so it
        // does not stretch across the bar.
        if (visibleButtons == 1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialogController.positiveButton.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.weight = 0.5f;
            dialogController.positiveButton.setLayoutParams(layoutParams);
        }
        // These branches fire only when exactly that one button is visible. A mask of 0 hides the
        // whole button panel.
        if (visibleButtons == 2) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) dialogController.negativeButton.getLayoutParams();
            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams2.weight = 0.5f;
            dialogController.negativeButton.setLayoutParams(layoutParams2);
        }
        if (visibleButtons == 4) {
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) dialogController.neutralButton.getLayoutParams();
            layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams3.weight = 0.5f;
            dialogController.neutralButton.setLayoutParams(layoutParams3);
        }
        if (visibleButtons == 0) {
            buttonPanelView.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && dialogController.listView != null) {
            topPanelView.setFocusableInTouchMode(true);
        }
        // Looked up through the window on every onCreate, so setTitle only reaches titleView after
        // the first show.
        dialogController.titleView = (TextView) window.findViewById(R.id.alertTitle);
        dialogController.iconView = (ImageView) window.findViewById(android.R.id.icon);
        dialogController.secondaryTextView = (TextView) window.findViewById(R.id.description_title);
        boolean noTitle = TextUtils.isEmpty(dialogController.title);
        boolean noSecondaryText = TextUtils.isEmpty(null);
        // The top panel is hidden when the title is empty or the controller's defaultStyleEnabled
        // is off, so an icon or secondary text alone does not show it.
        if (noTitle || !dialogController.defaultStyleEnabled) {
            topPanelView.setVisibility(View.GONE);
        } else {
            if (!noTitle) {
                dialogController.titleView.setText(dialogController.title);
                VTextWeightUtils.setTextWeight75(dialogController.titleView);
            } else {
                dialogController.titleView.setVisibility(View.GONE);
            }
            if (!noSecondaryText) {
                dialogController.secondaryTextView.setText(null);
                dialogController.secondaryTextView.setVisibility(View.VISIBLE);
            } else {
                dialogController.secondaryTextView.setVisibility(View.GONE);
            }
            // Padding active mode is turned off on the title before the title takes the icon's
            // four paddings. The icon is then hidden, so the title shows alone with the icon's
            // inset.
            ParserUtil.getOrCreateViewAttr(dialogController.titleView).setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
            dialogController.titleView.setPadding(dialogController.iconView.getPaddingLeft(), dialogController.iconView.getPaddingTop(), dialogController.iconView.getPaddingRight(), dialogController.iconView.getPaddingBottom());
            if (!noSecondaryText) {
                VTextWeightUtils.setTextWeight55(dialogController.secondaryTextView);
            }
            dialogController.iconView.setVisibility(View.GONE);
        }
        if (DialogUtils.isGlobalThemeApplied(bridgeContext)) {
            int globalIdentifier = VGlobalThemeUtils.getGlobalIdentifier(bridgeContext, "dialog_btn_text_normal_light", "color", "vivo");
            // A missing theme colour (identifier 0) leaves all button colours as the layout set
            // them.
            if (globalIdentifier != 0) {
                int color = bridgeContext.getResources().getColor(globalIdentifier);
                // When any button has draw type 2, that type gets the theme colour for both text
                // and stroke, and the others get the default text colour. For example, a type-2
                // positive button gets the theme colour while a type-1 neutral button gets the
                // default. The positive button also takes the default colour when its text already
                // matches the dialog_btn_del colour.
                if (dialogController.positiveButton.buttonHelper.getDrawType() == 2 || dialogController.neutralButton.buttonHelper.getDrawType() == 2 || dialogController.negativeButton.buttonHelper.getDrawType() == 2) {
                    if (dialogController.positiveButton.buttonHelper.getDrawType() != 2 || dialogController.positiveButton.buttonHelper.getCurrentTextColor() == bridgeContext.getResources().getColor(R.color.torviria_dialog_btn_del)) {
                        dialogController.positiveButton.setButtonTextColor(bridgeContext.getResources().getColor(R.color.torviria_vdialog_btn_default_text_color));
                    } else {
                        dialogController.positiveButton.setButtonTextColor(color);
                        dialogController.positiveButton.setStrokeColor(color);
                    }
                    if (dialogController.neutralButton.buttonHelper.getDrawType() == 2) {
                        dialogController.neutralButton.setButtonTextColor(color);
                        dialogController.neutralButton.setStrokeColor(color);
                    } else {
                        dialogController.neutralButton.setButtonTextColor(bridgeContext.getResources().getColor(R.color.torviria_vdialog_btn_default_text_color));
                    }
                    if (dialogController.negativeButton.buttonHelper.getDrawType() == 2) {
                        dialogController.negativeButton.setButtonTextColor(color);
                        dialogController.negativeButton.setStrokeColor(color);
                    } else {
                        dialogController.negativeButton.setButtonTextColor(bridgeContext.getResources().getColor(R.color.torviria_vdialog_btn_default_text_color));
                    }
                } else {
                    // With no type-2 button, all three simply take the theme text colour.
                    dialogController.positiveButton.setButtonTextColor(color);
                    dialogController.neutralButton.setButtonTextColor(color);
                    dialogController.negativeButton.setButtonTextColor(color);
                }
            }
        }
        // As the code stands, these flags record panel visibility: hasCustomView is the custom
        // panel, isCustomTitle the content panel, isCustomViewVisible the top panel, and hasTitle
        // the button panel. Later code reads them with exactly these meanings.
        dialogController.hasCustomView = customPanel.getVisibility() != View.GONE;
        dialogController.isCustomTitle = contentPanelView.getVisibility() != View.GONE;
        dialogController.isCustomViewVisible = (topPanelView == null || topPanelView.getVisibility() == View.GONE) ? false : true;
        boolean buttonPanelVisible = buttonPanelView.getVisibility() != View.GONE;
        dialogController.hasTitle = buttonPanelVisible;
        // Top panel and buttons shown, with neither content nor custom panel. The top panel takes
        // its bottom padding from styleable index 88, falling back to the no-content title margin.
        // Each TypedArray is recycled right after use.
        boolean titleAndButtonsOnly = dialogController.isCustomViewVisible && buttonPanelVisible && !dialogController.isCustomTitle && !dialogController.hasCustomView;
        if (titleAndButtonsOnly) {
            TypedArray titleAttrs = bridgeContext.obtainStyledAttributes(null, DialogAttrs.ALERT_DIALOG, 0, R.style.Vigour_VDialog_Alert);
            int titleBottomPaddingRes = titleAttrs.getResourceId(88, R.dimen.torviria_dialog_title_bottom_margin_no_content);
            titleAttrs.recycle();
            ParserUtil.setViewPadding(topPanelView, 0, 0, 0, titleBottomPaddingRes);
        } else if (!dialogController.isCustomViewVisible && dialogController.isCustomTitle) {
            if (dialogController.messageView != null) {
                TypedArray messageAttrs = bridgeContext.obtainStyledAttributes(null, DialogAttrs.ALERT_DIALOG, 0, R.style.Vigour_VDialog_Alert);
                int messagePaddingTopRes = messageAttrs.getResourceId(79, R.dimen.torviria_dialog_message_padding_top_no_title);
                int messagePaddingBottomRes = messageAttrs.getResourceId(56, R.dimen.torviria_dialog_message_padding_bottom_no_title);
                messageAttrs.recycle();
                dialogController.messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                ParserUtil.setViewPadding(dialogController.messageView, 0, messagePaddingTopRes, 0, messagePaddingBottomRes);
            }
        } else if (!dialogController.isCustomViewVisible && dialogController.hasCustomView) {
            View scrollLayout = customPanel.findViewById(R.id.scroll_ll);
            // Only a scroll_ll holding exactly one child is searched. The ids are tried in order
            // message_custom, message1, message2, and the first match is restyled like a
            // title-less message if it is a TextView.
            if ((scrollLayout instanceof LinearLayout) && ((LinearLayout) scrollLayout).getChildCount() == 1) {
                View messageCustom = scrollLayout.findViewById(R.id.message_custom);
                View foundMessage = messageCustom != null ? messageCustom : scrollLayout.findViewById(R.id.message1);
                if (foundMessage == null) {
                    foundMessage = scrollLayout.findViewById(R.id.message2);
                }
                View customMessageView = foundMessage;
                if (customMessageView instanceof TextView) {
                    TypedArray customMessageAttrs = bridgeContext.obtainStyledAttributes(null, DialogAttrs.ALERT_DIALOG, 0, R.style.Vigour_VDialog_Alert);
                    int customMessagePaddingTopRes = customMessageAttrs.getResourceId(79, R.dimen.torviria_dialog_message_vigour_padding_top_no_title);
                    int customMessagePaddingBottomRes = customMessageAttrs.getResourceId(56, R.dimen.torviria_dialog_message_padding_bottom_no_title);
                    customMessageAttrs.recycle();
                    customMessageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    ParserUtil.setViewPadding(customMessageView, 0, customMessagePaddingTopRes, 0, customMessagePaddingBottomRes);
                }
            }
            // In this custom-only case the top scroll view's top padding is set from the no_dp
            // dimension, whether or not a message was found.
            ParserUtil.setViewPadding(window.findViewById(R.id.torviria_dialog_top_scroll_view), 0, R.dimen.torviria_dialog_no_dp, 0, 0);
        }
        if (dialogController.isCustomViewVisible && topPanelView != null) {
            TextView titleView = dialogController.titleView;
            if (titleView != null && titleView.getVisibility() == View.GONE) {
                TextView messageView = dialogController.secondaryTextView;
                if (messageView != null) {
                    messageView.getVisibility();
                }
            }
        }
        // Each of these lookups may return null. Those that are used further on are null-checked
        // first.
        dialogController.contentScrollView = (VCustomScrollView) window.findViewById(R.id.torviria_dialog_top_scroll_view);
        dialogController.boundsCoverView = (VBoundsCoverView) window.findViewById(R.id.torviria_dialog_top_cover_view);
        dialogController.buttonScrollView = (VCustomScrollView) window.findViewById(R.id.torviria_dialog_bottom_scroll_view);
        dialogController.titleContainer = window.findViewById(R.id.torviria_dialog_divider);
        dialogController.contentContainer = window.findViewById(R.id.scroll_content_stub);
        ParserUtil.getOrCreateViewAttr(dialogController.titleContainer).setMarginActiveMode(ViewAttrConstant.createActiveMode(false));
        int cornerRadius = DialogUtils.getCornerRadius(bridgeContext, 3);
        dialogController.cornerRadius = cornerRadius;
        dialogController.roundRectLayout.addOnLayoutChangeListener(new DialogLayoutListener(dialogController, 0));
        dialogController.roundRectLayout.layoutListener = new CompatTarget(dialogController);
        VCustomScrollView contentScrollView = dialogController.contentScrollView;
        if (contentScrollView != null) {
            // The content scroll view's second radius is 0 while the button panel is shown, and
            // the full corner radius when nothing sits below it. The button scroll view is always
            // given (0, cornerRadius).
            contentScrollView.setRadius(cornerRadius, dialogController.hasTitle ? 0 : cornerRadius);
            dialogController.contentScrollView.scrollableListener = new CompatHolder(dialogController, 2);
        }
        VCustomScrollView buttonScrollView = dialogController.buttonScrollView;
        if (buttonScrollView != null) {
            buttonScrollView.setRadius(0, cornerRadius);
            dialogController.buttonScrollView.scrollableListener = new CredentialController(dialogController);
        }
        RecycleListView recycleListView = dialogController.listView;
        if (recycleListView != null) {
            boolean topPanelShown = dialogController.isCustomViewVisible;
            boolean buttonPanelShown = dialogController.hasTitle;
            // The list keeps its own top padding only when the top panel is hidden, and its bottom
            // padding only when the button panel is hidden. A title with no buttons gives (0, 0,
            // 0, bottomPadding).
            if (!buttonPanelShown || !topPanelShown) {
                ParserUtil.setViewPadding(recycleListView, 0, topPanelShown ? 0 : recycleListView.topPadding, 0, buttonPanelShown ? 0 : recycleListView.bottomPadding);
            }
        }
        RecycleListView recycleListView2 = dialogController.listView;
        // The adapter is attached after the padding so the first layout already uses it.
        if (recycleListView2 != null && (listAdapter = dialogController.listAdapter) != null) {
            recycleListView2.setAdapter(listAdapter);
        }
        boolean wideLayout = this.wideLayoutEnabled;
        dialogController.roundRectLayout.wideLayout = wideLayout;
        dialogController.buttonPanel.wideLayout = wideLayout;
        dialogController.roundRectLayout.dialogTarget = new CompatTarget(this);
        View dialogCustomView = dialogController.customView;
        // A text editor in the custom view selects the IME-aware animation on non-pad,
        // non-flip-secondary devices with ROM 13 and above. Otherwise a centred (Gravity.CENTER)
        // loading layout gets the loading animation.
        if (dialogController.scrollable && !VDeviceUtils.isPad() && !DialogUtils.isFlipSecondaryDisplay(getContext()) && VRomVersionUtils.getMergedRomVersion(getContext()) >= 13.0f) {
            getWindow().setWindowAnimations(R.style.VAnimation_Dialog_Menu_Ime);
        } else if (dialogCustomView != null && dialogCustomView.findViewById(R.id.content_loading_layout_progressbar) != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // The centred loading animation applies only when the window gravity is exactly
            // Gravity.CENTER at this point.
            if (attributes != null && attributes.gravity == Gravity.CENTER) {
                getWindow().setWindowAnimations(R.style.VAnimation_Dialog_Center_Loading);
            }
        }
        View coverView = dialogController.boundsCoverView;
        if (coverView != null) {
            // Touches on the bounds-cover view are handed to a DelegatingTouchListener built on
            // this dialog.
            coverView.setOnTouchListener(new DelegatingTouchListener(this, 0));
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VDialogSlideHelper dialogSlideHelper = this.slideHelper;
        if (dialogSlideHelper != null) {
            dialogSlideHelper.dragging = false;
        }
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final void onStart() {
        super.onStart();
        VCustomRoundRectLayout vCustomRoundRectLayout = this.viewHolder.roundRectLayout;
        if (vCustomRoundRectLayout != null) {
            // Runs on every start, so a dialog shown again after a fold or split-screen change
            // gets the rounding and width for its current state.
            vCustomRoundRectLayout.setRounded(this.roundedLayout);
        }
        // The split-layout state is read fresh from the context here rather than from
        // DialogUtils.sSplitLayout.
        updateWidth(DialogUtils.isSplitLayout(getContext()));
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // A handled drag consumes the event outright, so a drag ending outside the panel never
        // also cancels the dialog.
        if (handleSlideTouch(motionEvent)) {
            return true;
        }
        if (this.cancelable && isShowing() && this.canceledOnTouchOutside) {
            VDialogSlideHelper dialogSlideHelper = this.slideHelper;
            Context context = getContext();
            VCustomRoundRectLayout vCustomRoundRectLayout = this.viewHolder.roundRectLayout;
            // slideHelper must be non-null here. Taps within 550 ms of show() are ignored, so a
            // touch that opened the dialog cannot close it at once.
            if (System.currentTimeMillis() - dialogSlideHelper.startTime < 550) {
                return false;
            }
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // The panel bounds are widened by the window touch slop on every side. For a panel at
            // (100, 900) sized 880 × 600 with slop 24, a tap counts as inside for x 76 to 1004 and
            // y 876 to 1524.
            int scaledWindowTouchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
            vCustomRoundRectLayout.getLocationInWindow(dialogSlideHelper.location);
            int left = dialogSlideHelper.location[0];
            if (x >= left - scaledWindowTouchSlop && y >= dialogSlideHelper.location[1] - scaledWindowTouchSlop && x <= vCustomRoundRectLayout.getWidth() + left + scaledWindowTouchSlop && y <= vCustomRoundRectLayout.getHeight() + dialogSlideHelper.location[1] + scaledWindowTouchSlop) {
                return false;
            }
            // Only ACTION_UP outside the bounds cancels. Down and move events outside return
            // false, so the rest of the gesture still arrives.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                cancel();
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
        VDialogSlideHelper dialogSlideHelper = this.slideHelper;
        if (dialogSlideHelper != null) {
            // The slide helper's enabled flag mirrors this value, and a pull-down dismiss needs it
            // to be true.
            dialogSlideHelper.enabled = cancelable;
        }
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        VDialogSlideHelper dialogSlideHelper = this.slideHelper;
        if (dialogSlideHelper != null) {
            // Enabling outside-tap cancel also makes the dialog cancelable, through this class's
            // setCancelable, so the slide helper's enabled flag follows. running mirrors the new
            // value.
            if (canceledOnTouchOutside && !this.cancelable) {
                setCancelable(true);
            }
            dialogSlideHelper.running = canceledOnTouchOutside;
        }
    }

    @Override
    public final void setOnCancelListener(OnCancelListener onCancelListener) {
        HashMap map = DialogLifecycle.FIELD_CACHE;
        // A non-null listener is wrapped in a DialogListenerDelegate before reaching the base
        // Dialog, and null passes through as null so the listener can still be cleared.
        super.setOnCancelListener(onCancelListener != null ? new DialogListenerDelegate(onCancelListener) : null);
    }

    @Override
    public final void setOnDismissListener(OnDismissListener onDismissListener) {
        HashMap map = DialogLifecycle.FIELD_CACHE;
        super.setOnDismissListener(onDismissListener != null ? new DialogListenerDelegate(onDismissListener) : null);
    }

    @Override
    public final void setOnShowListener(OnShowListener onShowListener) {
        HashMap map = DialogLifecycle.FIELD_CACHE;
        super.setOnShowListener(onShowListener != null ? new DialogListenerDelegate(onShowListener) : null);
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        DialogController dialogController = this.viewHolder;
        // The title is kept in the controller so onCreate can build the top panel from it. The
        // text view is updated directly only when onCreate has already found it.
        dialogController.title = charSequence;
        TextView titleView = dialogController.titleView;
        if (titleView != null) {
            titleView.setText(charSequence);
        }
    }

    @Override
    public final void show() {
        VDialogSlideHelper dialogSlideHelper = this.slideHelper;
        // initialY and dimAmount are read again from the current attributes, so gravity or y set
        // after construction are honoured. startTime starts the 550 ms outside-tap guard and the
        // 600 ms drag timer.
        if (dialogSlideHelper != null) {
            Window window = dialogSlideHelper.window;
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                dialogSlideHelper.layoutParams = attributes;
                dialogSlideHelper.initialY = attributes.y;
                dialogSlideHelper.velocity = dialogSlideHelper.layoutParams.dimAmount;
            }
            dialogSlideHelper.startTime = System.currentTimeMillis();
        }
        if (VRomVersionUtils.getCurrentRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                long refreshRateRequest = RefreshRateRequester.acquire("Animation", "VDialogEnter for SystemAnimation", -1, 0, 500, 0, 0, 0, 0, 600, Process.myPid(), 0, 0, 0);
                VLogUtils.d("VDialog", "RefreshRateRequester result =" + refreshRateRequest);
                if (refreshRateRequest != -1) {
                    this.handler.postDelayed(new RefreshRateRunnable(refreshRateRequest, 0), 650L);
                }
            } catch (Throwable unused) {
            }
        }
        // On the first call the base show() runs onCreate, so the controller's views exist only
        // after this line.
        super.show();
        boolean splitLayout = DialogUtils.sSplitLayout;
        DialogLifecycle dialogLifecycle = this.ownerHelper;
        Dialog dialog = dialogLifecycle.dialog;
        // The owner activity is looked for in order: the explicit owner, then an Activity context,
        // then a walk through a ContextWrapper's chain with a new HashSet each time. Any other
        // context leaves it null.
        Activity ownerActivity = dialog.getOwnerActivity();
        if (ownerActivity == null) {
            Context context = dialog.getContext();
            if (context instanceof Activity) {
                ownerActivity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                ownerActivity = DialogLifecycle.findActivity((ContextWrapper) context, new HashSet<>());
            } else {
                ownerActivity = null;
            }
        }
        if (ownerActivity != null) {
            if (!ownerActivity.isFinishing() && !ownerActivity.isDestroyed()) {
                DialogLifecycleListener dialogLifecycleListener = null;
                // From API 29, one DialogLifecycleListener per activity is stored as a tag on its
                // decor view and registered once through
                // Activity.registerActivityLifecycleCallbacks. Each show() adds this dialog's
                // lifecycle holder to its list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Object tag = ownerActivity.getWindow().getDecorView().getTag(R.id.torviria_dialog_lifecycle_listener);
                    if (!(tag instanceof DialogLifecycleListener)) {
                        dialogLifecycleListener = new DialogLifecycleListener();
                        ownerActivity.getWindow().getDecorView().setTag(R.id.torviria_dialog_lifecycle_listener, dialogLifecycleListener);
                        ownerActivity.registerActivityLifecycleCallbacks(dialogLifecycleListener);
                    } else {
                        dialogLifecycleListener = (DialogLifecycleListener) tag;
                    }
                    dialogLifecycleListener.listeners.add(dialogLifecycle.lifecycleHolder);
                }
            } else {
                // If the owner activity is already finishing or destroyed when show() runs,
                // DialogLifecycle.destroy() is called at once.
                dialogLifecycle.destroy();
            }
        }
        VLogUtils.d("VDialog", "show dialog = " + hashCode() + ", windowAttributes = " + getWindow().getAttributes().toString());
    }
}
