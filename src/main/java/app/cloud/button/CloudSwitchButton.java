/*
 * Builds a sized VButton for cloud-sync UI and styles it, and also acts as the SDK callback for a
 * cloud switch status change. create must run before applyStyle or configureText, which do nothing
 * while button is null. The fields are untyped Objects that each role reads as a different type.
 * In the button role host is a ContextBridge and button a VButton, while the callback methods read
 * host as a CloudSyncManager and button and listenerRef as weak references to consumers. Both
 * callbacks end by clearing the manager's switchStatusPending flag.
 */
package app.cloud.button;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.core.view.ViewCompat;

import com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.utils.CipherLog;

import java.lang.ref.WeakReference;

import vivo.util.VLog;

public final class CloudSwitchButton implements ISyncSwitchCallback {

    /**
     * When true, applyStyle recolors the button, and onSuc passes the value to its consumer and
     * uses it to decide whether to re-query the password switches.
     */
    public boolean themeEnabled;
    public Object listenerRef;
    public Object button;
    public Object host;

    /**
     * Maps buttonType 0 to 4 onto the S, M, L, XL and PAD styles; any other value, such as -1 or
     * 7, falls back to L. themeEnabled starts true.
     */
    public static CloudSwitchButton create(ContextBridge ctx, int buttonType) {
        final CloudSwitchButton cloudSwitchButton = new CloudSwitchButton();
        cloudSwitchButton.themeEnabled = true;
        cloudSwitchButton.host = ctx;

        switch (buttonType) {
            case 0:
                cloudSwitchButton.button = new VButton(ctx, null, R.style.VButton_S);
                break;
            case 1:
                cloudSwitchButton.button = new VButton(ctx, null, R.style.VButton_M);
                break;
            case 2:
                cloudSwitchButton.button = new VButton(ctx, null, R.style.VButton_L);
                break;
            case 3:
                cloudSwitchButton.button = new VButton(ctx, null, R.style.VButton_XL);
                break;
            case 4:
                cloudSwitchButton.button = new VButton(ctx, null, R.style.VButton_PAD);
                break;
            default:
                cloudSwitchButton.button = new VButton(ctx, null, R.style.VButton_L);
                break;
        }

        // After creation listenerRef and button point to the same VButton.
        cloudSwitchButton.listenerRef = cloudSwitchButton.button;
        return cloudSwitchButton;
    }

    /**
     * Fillet following is always turned on, and isEnable decides whether the helper follows the
     * theme color. Nothing at all happens when no button was created, and each call installs a new
     * accessibility delegate.
     */
    public void applyStyle(int buttonColor, boolean isEnable) {
        if (button != null) {
            ((VButton) button).buttonHelper.setFollowFillet(true);
            ((VButton) button).buttonHelper.setFollowColor(isEnable);
            if (themeEnabled) {
                // A nonzero buttonColor, e.g. 0xFF2196F3, is used for both text and stroke. With 0
                // the theme main color is used, or the resource fallback color when that is also
                // 0. No color is set while a global theme is applied.
                if (buttonColor != 0) {
                    ((VButton) button).setButtonTextColor(buttonColor);
                    ((VButton) button).setStrokeColor(buttonColor);
                } else {
                    ContextBridge bridge = (ContextBridge)host;
                    int initialColor = VThemeIconUtils.getThemeMainColor(bridge);
                    if (!VGlobalThemeUtils.isApplyGlobalTheme(bridge)) {
                        if (initialColor != 0) {
                            ((VButton) button).setButtonTextColor(initialColor);
                            ((VButton) button).setStrokeColor(initialColor);
                        } else {
                            ((VButton) button).setButtonTextColor(bridge.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0));
                            ((VButton) button).setStrokeColor(bridge.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0));
                        }
                    }
                }
            }

            ((VButton) button).buttonHelper.getButtonTextView().setMaxLines(1);
            ((VButton) button).buttonHelper.getButtonTextView().setEllipsize(TextUtils.TruncateAt.END);

            // The delegate reads the label text when a node is requested, so later text changes
            // are reflected without reinstalling it.
            ViewCompat.setAccessibilityDelegate((VButton) button,
                new ButtonAccessibilityDelegate(this));
        }
    }

    /**
     * Keeps the label at least one line long, centered both ways and truncated at the end. Unlike
     * applyStyle, it leaves the maximum line count and the colors untouched.
     */
    public void configureText() {
        final VButton button = (VButton) this.button;
        if (button != null) {
            final TextView buttonTextView = button.buttonHelper.getButtonTextView();
            if (buttonTextView != null) {
                buttonTextView.setMinLines(1);
                // Gravity.CENTER is CENTER_VERTICAL | CENTER_HORIZONTAL.
                buttonTextView.setGravity(Gravity.CENTER);
                buttonTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * 失败回调
     *
     * @param code 错误码
     * @param e 相关描述信息
     */
    @Override
    public void onError(int code, String e) {
        CipherLog.warn("CloudSdkCompat", "onError code:" + code + ", msg:" + e);
        // The SDK error code goes to the consumer only if that consumer is still reachable; the
        // manager's pending flag is cleared afterwards in every case.
        WeakReference<Consumer<Integer>> callback0 = (WeakReference<Consumer<Integer>>)button;
        if (callback0 != null) {
            Consumer<Integer> callback1 = callback0.get();
            if (callback1 != null) {
                callback1.accept(code);
            }
        }
        ((CloudSyncManager)host).switchStatusPending.set(false);
    }

    /**
     * 成功回调
     *
     */
    @Override
    public void onSuc() {
        boolean debugEnabled = CipherLog.debugEnabled;
        VLog.w("CloudSdkCompat", "setCloudSwitchStatus onSuc");
        // The consumer receives themeEnabled. When that is true, the manager re-queries the
        // password and passkey switches with "1" before the pending flag is cleared.
        WeakReference<Consumer<Boolean>> weakCallback = (WeakReference<Consumer<Boolean>>)listenerRef;
        Consumer<Boolean> callback = weakCallback.get();

        boolean themeEnabled0 = themeEnabled;
        if (callback != null) {
            callback.accept(themeEnabled0);
        }

        CloudSyncManager host = (CloudSyncManager) this.host;
        if (themeEnabled0) {
            host.queryPasswordSwitch("1");
            host.queryPassKeySwitch("1");
        }
        host.switchStatusPending.set(false);
    }
}
