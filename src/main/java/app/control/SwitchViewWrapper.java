/*
 * Wraps one object in `target` and exposes a different set of behaviors depending on what that
 * object is. The possible targets are a `VMoveBoolButton` switch built by `setContextBridge`, a
 * `VFastScrollView` or `VCustomScrollView` chosen by `kind`, a `String` separator used for
 * joining, an Android `KeyStore` used to make fingerprint ciphers, a `Context` used to read
 * account info, or the command list held by the `getInstance` singleton. No method checks the kind
 * before casting `target`, so each method works only on a wrapper built by the matching
 * constructor. Calling a method on the wrong variant fails with a `ClassCastException`, or with a
 * `NullPointerException` when `target` is still null.
 */
package app.control;

import app.cloud.button.ShowAnimatorListener;

import app.widget.events.WidgetAccessibilityDelegate;
import app.widget.events.WidgetMessageHandler;
import app.widget.events.BoolButtonAnimationCallback;
import app.widget.events.SwitchItem;
import app.widget.events.BoolButtonAnimatorListener;

import app.dialog.DialogHolder;

import fastscroll.ScrollTask;
import fastscroll.ScrollHost;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

import androidx.core.view.ViewCompat;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.dialog.VCustomScrollView;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.main.ToggleButtonListener;
import com.vivo.lorlefen.utils.CipherUtils;

import app.account.info.AccountInfoCache;
import app.account.info.AccountExtrasUri;
import app.account.info.AccountInfoUri;

import account.security.AppUtils;

import meltaza.autofill.AutofillDetector;

import app.core2.CredentialController;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class SwitchViewWrapper implements SwitchItem, ScrollHost
{
    /**
     * The singleton built by `getInstance`, whose `target` is the command list that
     * `removeCommand` edits; it is `volatile` so the double-checked lock publishes it safely.
     */
    public static volatile SwitchViewWrapper instance;
    /**
     * Chooses the scroll view cast: `kind` 3 means `VCustomScrollView` and every other value means
     * `VFastScrollView`. The constructors set 5 for separators, 6 for keystores and 0 for the
     * singleton.
     */
    public final int kind;
    /**
     * The wrapped object; its runtime type must match whichever method is called, because each
     * method casts it without checking.
     */
    public Object target;

    /**
     * Leaves `target` null, so the null-guarded button setters do nothing until `setContextBridge`
     * installs a button, while `isChecked`, `isEnabled` and the scroll getters throw instead.
     */
    public SwitchViewWrapper(int kind) {
        this.kind = kind;
    }

    /**
     * Accepts any object despite the parameter name; the caller must pair `kind` with a matching
     * target type.
     */
    public SwitchViewWrapper(Object keyStore, int kind)
    {
        this.kind = kind;
        this.target = keyStore;
    }

    /**
     * Always builds a keystore wrapper (`kind` 6) for `createCipher`. `load(null)` must run before
     * the keystore can be queried, and any failure in it propagates out of the constructor.
     */
    public SwitchViewWrapper() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException
    {
        this.kind = 6;
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        this.target = keyStore;
        keyStore.load(null);
    }

    /**
     * Builds a separator wrapper for `appendJoined`, rejecting null here rather than letting it
     * fail later during a join.
     */
    public SwitchViewWrapper(String separator)
    {
        this.kind = 5;
        if (separator == null)
            throw new NullPointerException();
        this.target = separator;
    }

    /**
     * Copies another wrapper's separator; a non-String `target` throws `ClassCastException`, and a
     * null one is copied as null.
     */
    public SwitchViewWrapper(SwitchViewWrapper context)
    {
        this.kind = 5;
        this.target = (String)context.target;
    }

    private final void onAttachListener(DialogHolder holder) {
    }

    /**
     * Uses double-checked locking: the wrapper is fully built in a local variable and assigned to
     * `instance` last, so no thread ever sees the singleton with a null command list.
     */
    public static SwitchViewWrapper getInstance()
    {
        if (instance == null)
            synchronized (SwitchViewWrapper.class)
            {
                if (instance == null)
                {
                    SwitchViewWrapper wrapper = new SwitchViewWrapper(0);
                    wrapper.target = new CopyOnWriteArrayList();
                    instance = wrapper;
                }
            }
        return instance;
    }

    private final void removeStateListener(ScrollTask task) {
    }

    private final void addStateListener(ScrollTask task) {
    }

    private final void removeCallback(DialogHolder holder) {
    }

    @Override
    public boolean isChecked()
    {
        // Reads the field directly, with no null guard unlike the setters, so it throws if no
        // button has been installed.
        return ((VMoveBoolButton)this.target).checked;
    }

    @Override
    public boolean isEnabled()
    {
        return ((VMoveBoolButton)this.target).isEnabled();
    }

    @Override
    public void setChecked(boolean checked)
    {
        // A null button is ignored, so this is safe to call before `setContextBridge`.
        VMoveBoolButton button = (VMoveBoolButton)this.target;
        if (button != null)
            button.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        VMoveBoolButton button = (VMoveBoolButton)this.target;
        if (button != null)
            button.setEnabled(enabled);
    }

    @Override
    public View getView()
    {
        // Returns null until `setContextBridge` has run.
        return (VMoveBoolButton)this.target;
    }

    @Override
    public ViewGroupOverlay getOverlay2() {
        // `kind` 3 breaks out of the switch and uses `VCustomScrollView`; any other value, for
        // example 5, casts to `VFastScrollView`.
        switch (this.kind) {
            default:
                return ((VFastScrollView)this.target).getOverlay();
            case 3:
        }
        return ((VCustomScrollView)this.target).getOverlay();
    }

    @Override
    public void setHighlighted(boolean highlighted)
    {
        // Highlighting is implemented as the view's focusable flag.
        View button = (VMoveBoolButton)this.target;
        if (button != null)
            button.setFocusable(highlighted);
    }

    @Override
    public int getVerticalScrollOffset() {
        switch (this.kind) {
            default:
                return ((VFastScrollView)this.target).verticalScrollOffset();
            case 3:
        }
        return ((VCustomScrollView)this.target).verticalScrollOffset();
    }

    @Override
    public void setLoading(boolean isLoading)
    {
        // Loading state is implemented as focusable-in-touch-mode.
        View button = (VMoveBoolButton)this.target;
        if (button != null)
            button.setFocusableInTouchMode(isLoading);
    }

    @Override
    public void setVisible(boolean followSystemColor)
    {
        // Acts only when `maxHandWidth` is nonzero, which `setContextBridge` uses to mean no
        // global theme (−1), and only when the flag actually changes; only then are the system
        // colors re-applied.
        VMoveBoolButton button = (VMoveBoolButton)this.target;
        if (button != null) {
            int maxHandWidth = button.maxHandWidth;
            if (maxHandWidth != 0)
                if (button.followSystemColor != followSystemColor) {
                    button.followSystemColor = followSystemColor;
                    if (maxHandWidth != 0)
                        VThemeIconUtils.setSystemColorOS4(button.contextBridge, followSystemColor, button);
                }
        }
    }

    @Override
    public int getVerticalScrollExtent() {
        switch (this.kind) {
            default:
                return ((VFastScrollView)this.target).verticalScrollExtent();
            case 3:
        }
        return ((VCustomScrollView)this.target).verticalScrollExtent();
    }

    @Override
    public void setContextBridge(ContextBridge bridge)
    {
        // Builds a completely new switch and replaces `target` at the end, so any earlier button
        // is dropped. Every field is set explicitly before the theme-dependent branch below.
        VMoveBoolButton button = new VMoveBoolButton(bridge, null, 0);
        button.checked = true;
        button.loadingStopped = false;
        button.loadingFadingIn = false;
        button.loadingFadingOut = false;
        button.loadingRunning = false;
        button.loadingDrawable = null;
        button.loadingCallback = new BoolButtonAnimationCallback(button);
        button.followSystemColor = true;
        button.OooOo0o = -1;
        button.OooOo = -1;
        button.OooOoO0 = -1;
        button.OooOoO = -1;
        button.OooOoOO = true;
        button.OooOoo0 = true;
        button.ringStartAngle = -90.0F;
        button.ringSweepAngle = 90.0F;
        // Anti-alias plus bitmap filtering gives smooth track edges when scaled.
        button.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        button.Oooo0OO = false;
        // Cubic Bézier easing. In the non-global-theme branch it is shared by both the on and off
        // animators.
        Interpolator interpolator = VPathInterpolatorCompat.create(0.2F, 0.4F, 0.2F, 1.0F);
        button.pathInterpolator = interpolator;
        button.overshootInterpolator = new OvershootInterpolator(1.8F);
        button.animationDuration = 250;
        button.thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The rising listener (argument 0) goes on `onAnimator` and the falling one (1) on
        // `offAnimator`, while `updateListener` is shared. All three are attached only in the
        // non-global-theme branch.
        BoolButtonAnimatorListener risingListener = new BoolButtonAnimatorListener(button, 0);
        BoolButtonAnimatorListener fallingListener = new BoolButtonAnimatorListener(button, 1);
        ShowAnimatorListener updateListener = new ShowAnimatorListener(button, 1);
        button.messageHandler = new WidgetMessageHandler(button, Looper.getMainLooper(), 0);
        button.oo0o0Oo = true;
        button.o00000O = true;
        button.o00000OO = true;
        button.loadingAngle = 0.0F;
        button.loadingAngleStep = 4.27F;
        ContextBridge romBridge = ResMapManager.byRomVer(bridge);
        // Clamps the version to at least 13, for example 12.0 becomes 13.0 while 14.5 stays 14.5;
        // as a result, the later `romVersion >= 9.0` checks always pass.
        float romVersion = Math.max(13.0F, VRomVersionUtils.getMergedRomVersion(romBridge));
        button.romVersion = romVersion;
        // `1` is the RTL layout direction, so the flag follows the default locale's writing
        // direction.
        button.rtl = 1 == TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        button.uiMode = romBridge.getResources().getConfiguration().uiMode;
        button.OooooO0 = true;
        button.Ooooo0o = true;
        // Under a global theme, `maxHandWidth` 0 marks global-theme mode, which selects the
        // drawable-based branch below and makes `setVisible` skip color updates.
        if (VGlobalThemeUtils.isApplyGlobalTheme(romBridge)) {
            button.OooooO0 = false;
            button.Ooooo0o = false;
            button.maxHandWidth = 0;
        } else {
            button.maxHandWidth = -1;
        }
        AppUtils.logDebug("mRomVersion=" + romVersion + " mMaxHandWidth=" + button.maxHandWidth);
        button.contextBridge = romBridge;
        // Records the starting state, which is checked, as set above.
        button.initialChecked = button.checked;
        AppUtils.applyNightMode(button, "android.view.View");
        // The on/off accessibility texts come from the framework `android` package's string
        // resources, looked up through the global theme identifier helper.
        button.onText = VResUtils.getString(romBridge,
                VGlobalThemeUtils.getGlobalIdentifier(romBridge, "accessibility_shortcut_menu_item_status_on", "string",
                "android"));
        button.offText = VResUtils.getString(romBridge,
                VGlobalThemeUtils.getGlobalIdentifier(romBridge, "accessibility_shortcut_menu_item_status_off", "string",
                "android"));
        // Uses 1.5 times the system touch slop, truncated to an int; a slop of 8 px gives 12.
        button.dragSlop = (int) (ViewConfiguration.get(romBridge).getScaledTouchSlop() * 1.5F);
        // Global-theme branch: the track and thumb are bitmap drawables rather than painted
        // shapes.
        if (button.maxHandWidth == 0) {
            // global theme: drawables come from the system "vivo" package
            button.boolPaddingTop = button.getResources().getDimensionPixelSize(R.dimen.globaltheme_moveboolbutton_toppadding);
            button.boolPaddingBottom = button.getResources()
                    .getDimensionPixelSize(R.dimen.globaltheme_moveboolbutton_bottompadding);
            button.globalThemeInterpolator = new PathInterpolator(0.2F, 0.4F, 0.2F, 1.0F);
            // Each drawable is loaded only if still unset. `getIdentifier` returns 0 for a missing
            // name, and `getDrawable(0)` then throws `Resources.NotFoundException`.
            if (button.globalTrackOn == null) {
                button.globalTrackOn = button.getResources()
                        .getDrawable(button.getResources()
                        .getIdentifier("vigour_bool_btn_bg_on_light", "drawable", "vivo"));
            }
            if (button.globalTrackOff == null) {
                button.globalTrackOff = button.getResources()
                        .getDrawable(button.getResources()
                        .getIdentifier("vigour_bool_btn_bg_off_light", "drawable", "vivo"));
            }
            if (button.globalThumb == null) {
                button.globalThumb = button.getResources()
                        .getDrawable(button.getResources()
                        .getIdentifier("vigour_bool_btn_hand_normal_light", "drawable", "vivo"));
            }
            if (button.globalThumbDisabled == null) {
                button.globalThumbDisabled = button.getResources()
                        .getDrawable(button.getResources()
                        .getIdentifier("vigour_bool_btn_hand_disabled_light", "drawable", "vivo"));
            }
            if (button.globalThumbLeft == null) {
                button.globalThumbLeft = button.getResources()
                        .getDrawable(button.getResources()
                        .getIdentifier("vigour_bool_btn_handleft_normal_light", "drawable", "vivo"));
            }
            if (button.globalThumbRight == null) {
                button.globalThumbRight = button.getResources()
                        .getDrawable(button.getResources()
                        .getIdentifier("vigour_bool_btn_handright_normal_light", "drawable", "vivo"));
            }
            if (button.globalThumbLeftDisabled == null) {
                button.globalThumbLeftDisabled = button.getResources()
                        .getDrawable(button.getResources()
                        .getIdentifier("vigour_bool_btn_handleft_disabled_light", "drawable", "vivo"));
            }
            if (button.globalThumbRightDisabled == null) {
                button.globalThumbRightDisabled = button.getResources()
                        .getDrawable(button.getResources()
                        .getIdentifier("vigour_bool_btn_handright_disabled_light", "drawable", "vivo"));
            }
            // Uses the `on` track and normal thumb sizes for all geometry, assuming the other
            // drawables match them.
            button.globalTrackHeight = button.globalTrackOn.getIntrinsicHeight();
            button.globalThumbHeight = button.globalThumb.getIntrinsicHeight();
            int paddingLeft = button.boolPaddingLeft;
            // Computes where the thumb stops, with integer division. Example: track 100×40, thumb
            // 36×32 and left padding 0 give 100 + 0 − 36 − 8/2 = 60.
            button.globalThumbEndX = button.globalTrackOn.getIntrinsicWidth() + paddingLeft - button.globalThumb.getIntrinsicWidth()
                    - (button.globalTrackHeight - button.globalThumbHeight) / 2;
            // Computes how far the thumb moves, with the whole height gap subtracted. With the
            // same numbers: 100 − 36 − 8 = 56.
            button.globalThumbTravel = button.globalTrackOn.getIntrinsicWidth() - button.globalThumb.getIntrinsicWidth()
                    - (button.globalTrackHeight - button.globalThumbHeight);
            (button.loadingPaint = new Paint())
                    .setColor(romBridge.getResources()
                    .getColor(R.color.torviria_vmoveboolbutton_globaltheme_loadingColor_rom14_0));
            // The loading paint starts fully transparent, with alpha 0, and is filled rather than
            // stroked.
            button.loadingPaint.setStyle(Paint.Style.FILL);
            button.loadingPaint.setAlpha(0);
            button.loadingPaint.setAntiAlias(true);
            button.loadingPaint.setStrokeWidth(2.0F);
            if (romVersion >= 9.0) {
                // `Ooooo0o` was cleared above whenever this branch runs, so the `on` track
                // drawable is always set here.
                if (!button.Ooooo0o) {
                    button.setImageDrawable(button.globalTrackOn);
                }
                button.setImageState(new int[]{android.R.attr.state_checked}, true);
            }
        } else {
            // Painted-switch branch: left and right padding are equal, top and bottom are equal,
            // and all four are applied to the view at once.
            button.boolPaddingLeft = button.boolPaddingRight = romBridge.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_vcomponents_vmoveboolbutton_padding_left_rom15_0);
            int paddingTop = romBridge.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_vcomponents_vmoveboolbutton_padding_top_rom15_0);
            button.boolPaddingBottom = paddingTop;
            button.boolPaddingTop = paddingTop;
            button.setPadding(button.boolPaddingLeft, paddingTop, button.boolPaddingRight, paddingTop);
            button.trackLineWidth = romBridge.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_vcomponents_vmoveboolbutton_bg_off_line_width_rom15_0);
            button.ringLineWidth = romBridge.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_vcomponents_vmoveboolbutton_ring_line_width_rom15_0);
            button.trackOffHeight = romBridge.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_vcomponents_vmoveboolbutton_bg_off_height_rom15_0);
            button.thumbOffRadius = romBridge.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_vcomponents_vmoveboolbutton_ring_off_r_rom15_0);
            button.thumbOnRadius = romBridge.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_vcomponents_vmoveboolbutton_ring_on_r_rom15_0);
            if (romVersion >= 9.0) {
                // Matches the initial checked state so the drawable state starts as `on`.
                button.setImageState(new int[]{android.R.attr.state_checked}, true);
            }
            button.trackWidth = button.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_bg_off_width);
            button.cornerEndX = button.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_radius_endX);
            button.trackHeight = button.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_bg_on_height);
            button.trackOffColor = button.getResources()
                    .getColorStateList(R.color.torviria_vmoveboolbutton_bg_begin_color_rom13_5);
            button.trackOnColor = button.getResources()
                    .getColorStateList(R.color.torviria_vmoveboolbutton_bg_end_color_rom13_5);
            button.thumbOffColor = button.getResources()
                    .getColorStateList(R.color.torviria_vmoveboolbutton_thumb_begin_color_rom13_5);
            button.thumbOnColor = button.getResources()
                    .getColorStateList(R.color.torviria_vmoveboolbutton_thumb_end_color_rom13_5);
            button.ringOffColor = button.getResources()
                    .getColorStateList(R.color.torviria_vmoveboolbutton_ring_begin_color_rom13_5);
            button.ringOnColor = button.getResources()
                    .getColorStateList(R.color.torviria_vmoveboolbutton_ring_end_color_rom13_5);
            button.loadingEndColor = button.getResources()
                    .getColorStateList(R.color.torviria_vcomponents_moveboolbutton_loading_endColor_rom15_0);
            button.loadingRingEndColor = button.getResources()
                    .getColorStateList(R.color.torviria_vcomponents_moveboolbutton_loading_ring_endColor_rom15_0);
            button.o00000O = true;
            button.applySystemColors();
            (button.offAnimator = ValueAnimator.ofFloat(1.0F, 0.0F)).setInterpolator(interpolator);
            long duration = 250;
            button.offAnimator.setDuration(duration);
            button.offAnimator.addUpdateListener(updateListener);
            button.offAnimator.addListener(fallingListener);
            (button.onAnimator = ValueAnimator.ofFloat(0.0F, 1.0F)).setInterpolator(interpolator);
            button.onAnimator.setDuration(duration);
            button.onAnimator.addUpdateListener(updateListener);
            button.onAnimator.addListener(risingListener);
        }
        // Installs the accessibility delegate, fetches a vibrator for haptic feedback and makes
        // the switch focusable before it is published.
        ViewCompat.setAccessibilityDelegate(button, new WidgetAccessibilityDelegate(0, button));
        button.vibrator = button.getContext().getSystemService(Vibrator.class);
        button.setFocusable(true);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(button, "5.1.0.1");
        // Publishes the button only after it is fully configured.
        this.target = button;
    }

    @Override
    public void setMode(int importantForAccessibilty)
    {
        // The value is passed straight to `setImportantForAccessibility`, so it must be one of the
        // `View.IMPORTANT_FOR_ACCESSIBILITY_*` constants.
        View view = (VMoveBoolButton)this.target;
        if (view != null)
            view.setImportantForAccessibility(importantForAccessibilty);
    }

    @Override
    public void setListener(ToggleButtonListener listener)
    {
        VMoveBoolButton button = (VMoveBoolButton)this.target;
        // Replaces any earlier click listener; a null button ignores the call.
        if (button != null)
            button.clickListener = listener;
    }

    @Override
    public int getItemCount2() {
        ViewGroup viewGroup;
        View child;
        // For any kind other than 3, returns the height of the scroll view's first child, or 0
        // when the view or child is absent; kind 3 always returns −1.
        switch (this.kind) {
            default:
                viewGroup = (VFastScrollView)this.target;
                int height = 0;
                if ((viewGroup != null) && ((child = viewGroup.getChildAt(0)) != null))
                {
                    return height = child.getHeight();
                }
                return height;
            case 3:
        }
        return -1;
    }

    @Override
    public void reset()
    {
        VMoveBoolButton button = (VMoveBoolButton)this.target;
        // Clears the flag that `setContextBridge` sets to true; a null button ignores the call.
        if (button != null)
            button.oo0o0Oo = false;
    }

    @Override
    public void addScrollListener(ScrollTask task) {
        switch (this.kind) {
        }
    }

    @Override
    public int getHorizontalScrollOffset() {
        // Same kind dispatch as the other scroll getters, written with a direct return in each
        // case.
        switch (this.kind) {
            default:
                return ((VFastScrollView) this.target).horizontalScrollOffset();
            case 3:
                return ((VCustomScrollView) this.target).horizontalScrollOffset();
        }
    }

    @Override
    public int getHorizontalScrollExtent()
    {
        switch (this.kind) {
            default:
                return ((VFastScrollView) this.target).horizontalScrollExtent();
            case 3:
        }
        return ((VCustomScrollView) this.target).horizontalScrollExtent();
    }

    @Override
    public void setChangeListener(AccountInfoCache listener)
    {
        // Each call wraps the cache in a new `CredentialController` and replaces the previous
        // change listener.
        VMoveBoolButton button = (VMoveBoolButton)this.target;
        if (button != null)
        {
            CredentialController changeListener = new CredentialController(listener);
            button.changeListener = changeListener;
        }
    }

    @Override
    public void addTouchListener(DialogHolder eventCallback)
    {
        switch (this.kind)
        {
        }
    }

    @Override
    public int getVerticalScrollRange() {
        // The fast scroll view reports a clamped range, while the custom scroll view reports its
        // raw range.
        switch (this.kind) {
            default:
                return ((VFastScrollView) this.target).clampedVerticalScrollRange();
            case 3:
        }
        return ((VCustomScrollView) this.target).verticalScrollRange();
    }

    @Override
    public int getHorizontalScrollRange() {
        switch (this.kind) {
            default:
                return ((VFastScrollView) this.target).horizontalScrollRange();
            case 3:
        }
        return ((VCustomScrollView) this.target).horizontalScrollRange();
    }

    /**
     * `target` must be a `Context`. `CipherUtils.isAccountSupportExtras()` picks between two
     * sources: an extras provider of key/value rows, or an info provider whose columns hold
     * encoded values. Both paths log and swallow exceptions, always close the cursor in `finally`,
     * and return whatever was collected before a failure, so the bundle may be empty or partial.
     */
    public Bundle getAccountInfo()
    {
        boolean supportsExtras = CipherUtils.isAccountSupportExtras();
        Context context = (Context)this.target;
        Cursor localCursor = null;
        if (supportsExtras)
        {
            AutofillDetector.logDebug("AccountExtrasOperator", "------ getAccountInfo ------");
            Bundle extrasBundle = new Bundle();
            try
            {
                // If the accounts URI does not report the expected directory MIME type, including
                // when `getType` returns null, an empty bundle is returned; `finally` still runs
                // with a null cursor.
                if (!"vnd.android.cursor.dir/vnd.account.entries"
                        .equals(context.getContentResolver().getType(AccountExtrasUri.ACCOUNTS_URI)))
                {
                    return extrasBundle;
                }
                localCursor = context.getContentResolver()
                        .query(AccountExtrasUri.EXTRAS_URI, null, null, null, null);
                if ((localCursor != null) && (localCursor.moveToFirst()))
                {
                    // Each row contributes one `key`→`value` entry, and a repeated key keeps the
                    // last row's value. A missing column gives index −1, so `getString` throws and
                    // the loop ends early.
                    do
                    {
                        extrasBundle.putString(localCursor.getString(localCursor.getColumnIndex("key")),
                                localCursor.getString(localCursor.getColumnIndex("value")));
                    } while (localCursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                AutofillDetector.logException("AccountExtrasOperator", e);
            }
            finally
            {
                try
                {
                    if ((localCursor != null) && (!localCursor.isClosed()))
                        localCursor.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return extrasBundle;
        }

        AutofillDetector.logDebug("AccountInfoOperator", "------ getAccountInfo ------");
        Bundle localBundle = new Bundle();
        ContentResolver localContentResolver = context.getContentResolver();
        try
        {
            localCursor = localContentResolver.query(AccountInfoUri.ACCOUNT_INFO_URI, null, null, null, null);
            if ((localCursor != null) && (localCursor.moveToFirst()))
            {
                // Every column of every row is stored under its column name, so later rows
                // overwrite earlier ones.
                do
                {
                    int columnCount = localCursor.getColumnCount();

                    for (int i = 0; i < columnCount; i++)
                    {
                        String columnKey = localCursor.getColumnName(i);
                        String columnValue = localCursor.getString(i);

                        // Null and one-character values are skipped entirely and never reach the
                        // bundle.
                        if (columnValue == null || columnValue.length() <= 1) {
                            continue;
                        }

                        if (!TextUtils.isEmpty(columnValue)) {
                            // 从数据库中获取的加密数据value解密
                            try {
                                // Base64-decodes the stored value, then builds a String from the
                                // bytes with the platform default charset before decrypting.
                                byte[] encryptedValue = Base64.decode(columnValue, Base64.DEFAULT);	// base64解密
                                String encryptedStr = new String(encryptedValue);
                                // 构建密钥一
                                StringBuilder keyStr1 = new StringBuilder();
                                // Assembles the key argument for `decryptAccountValue` from two
                                // digit loops and literal parts; the order of appends fixes the
                                // string.
                                for (int k = 3; k < 8; k++) {
                                    keyStr1.append(k);
                                }
                                keyStr1.append("KEY_PART_1");
                                for (int k = 1; k < 10; k++) {
                                    keyStr1.append(k);
                                }
                                columnValue = kotlin.reflect.SystemPropertyReader.decryptAccountValue(keyStr1.append("KEY_PART_2")
                                        .append("KEY_PART_3").toString(), encryptedStr);// 解密

                            } catch (IllegalArgumentException e) {
                                // Invalid input, such as bad Base64, is stored as an empty string
                                // instead of ending the loop; other exceptions end the loop.
                                AutofillDetector.logDebug("AccountHelpers", "decryptAccountInfo error, e = " + e);
                                columnValue = "";
                            }
                        } else {
                            columnValue = "";
                        }

                        localBundle.putString(columnKey, columnValue);
                    }
                } while (localCursor.moveToNext());
            }
        }
        catch (Exception paramContext)
        {
            AutofillDetector.logException("AccountInfoOperator", paramContext);
        }
        finally
        {
            try
            {
                if ((localCursor != null) && (!localCursor.isClosed()))
                    localCursor.close();
            }
            catch (Exception paramContext)
            {
                paramContext.printStackTrace();
            }
        }
        return localBundle;
    }

    /**
     * `target` must be the separator String. It goes only between elements: `["a", 1, "b"]` with
     * ", " gives "a, 1, b", one element gives just that element, and an empty iterator appends
     * nothing.
     */
    public void appendJoined(StringBuilder joiner, Iterator<?> parts)
    {
        if (parts.hasNext())
        {
            joiner.append(toCharSequence(parts.next()));
            while (parts.hasNext())
            {
                joiner.append((CharSequence)(String)this.target);
                // A null element throws `NullPointerException` via `toCharSequence`, leaving the
                // builder partly filled.
                joiner.append(toCharSequence(parts.next()));
            }
        }
    }

    /**
     * `target` must be the singleton's `CopyOnWriteArrayList`. Removal uses `equals`, and once the
     * list is empty the command service is unbound; this happens even if the command was not in
     * the list.
     */
    public void removeCommand(ReporterCommand command){
        AutofillDetector.logDebug("CommandManager", "removeCommand commandID : "
                + command.commandId);
        CopyOnWriteArrayList commands = (CopyOnWriteArrayList)this.target;
        commands.remove(command);

        if (commands.size() == 0)
        {
            CommandServiceManager commandServiceManager = CommandServiceManager.getInstance();
            AutofillDetector.logDebug("CommandServiceManager", "unBindCommandService");
            try
            {
                // Unbinding a connection that is not bound throws, so the exception is logged and
                // swallowed, letting repeated removals on an empty list continue.
                AppUtils.getAppContext().unbindService((ServiceConnectionHandler)commandServiceManager.serviceConnection);
            }
            catch (Exception e)
            {
                AutofillDetector.logDebug("CommandServiceManager", "service has been unbinded!!!");
            }
        }
    }

    /**
     * Consumes the iterable's iterator once; an empty iterable gives "".
     */
    public String joinToString(Iterable<?> partsIterable)
    {
        Iterator<?> parts = partsIterable.iterator();
        StringBuilder joined = new StringBuilder();
        appendJoined(joined, parts);
        return joined.toString();
    }

    /**
     * `target` must be the `KeyStore` from the no-argument constructor. An AES key that requires
     * user authentication is created under the alias on first use, and a CBC/PKCS7 cipher is then
     * initialised for encryption. Pass `true` to allow one retry when the key has been permanently
     * invalidated; other exceptions propagate unchanged.
     */
    public Cipher createCipher(boolean retryOnInvalidKey)
            throws Exception
    {
        KeyStore keyStore = (KeyStore)this.target;
        if (!keyStore.isKeyEntry("com.sample.fingerprint.CipherHelper"))
        {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder("com.sample.fingerprint.CipherHelper", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("CBC").setEncryptionPaddings("PKCS7Padding").setUserAuthenticationRequired(true).build());
            keyGenerator.generateKey();
        }
        Key key = keyStore.getKey("com.sample.fingerprint.CipherHelper", null);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        try
        {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        }
        catch (KeyPermanentlyInvalidatedException invalidated)
        {
            // the key was invalidated: drop it and retry once with a fresh key
            keyStore.deleteEntry("com.sample.fingerprint.CipherHelper");
            // On the retry the deleted alias is regenerated; if that second attempt is also
            // invalidated, the call fails with the wrapped exception instead of looping.
            if (!retryOnInvalidKey)
                throw new Exception("Could not create the cipher for fingerprint authentication.", invalidated);
            return createCipher(false);
        }
        return cipher;
    }

    /**
     * Null throws. A `CharSequence` such as a `StringBuilder` is returned as is, and anything else
     * is converted with `toString()`.
     */
    public CharSequence toCharSequence(Object obj)
    {
        Objects.requireNonNull(obj);
        if ((obj instanceof CharSequence))
            return (CharSequence)obj;
        return obj.toString();
    }
}
