/*
 * Error panel shown when a page cannot load, with a refresh button and a settings button. After
 * inflation, onFinishInflate finds the child views and uses reflection to keep the icon out of
 * system night-mode handling. On newer ROMs it restarts the icon animation. It wires both buttons
 * to NetworkErrorClickListener with this view and sizes text and buttons by ROM level. The host
 * passes a TipsJumperClickListener through setListener, and background changes go to the inner
 * layout. The reflection, animation and typeface steps are caught and logged or ignored, so a
 * failure there does not stop inflation.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.vivo.lorlefen.R;
import com.vivo.tipshelper.support.TipsTypefaceUtils;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Method;

import tips.web.NetworkErrorClickListener;
import tips.web.TipsJumperClickListener;

import meltaza.autofill.AutofillDetector;

public class NetWorkExceptionView extends LinearLayout {
    public static final int DEFAULT_FLAGS = 0;
    public ImageView iconView;
    /**
     * Set through setListener; nothing in this class calls it directly.
     */
    public TipsJumperClickListener listener;
    public LinearLayout networkExceptionLayout;
    public VButton refreshButton;
    public VButton setButton;
    public TextView tipText;

    public NetWorkExceptionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setListener(TipsJumperClickListener tipsJumperClickListener) {
        this.listener = tipsJumperClickListener;
    }

    /**
     * Redirects the background to the inner exception layout. A call made before onFinishInflate
     * has found that layout is dropped, and this view's own background never changes through this
     * method.
     */
    @Override
    public final void setBackgroundResource(int resId) {
        LinearLayout linearLayout = this.networkExceptionLayout;
        if (linearLayout != null) {
            linearLayout.setBackgroundResource(resId);
        }
    }

    @Override
    public final void onFinishInflate() {
        int maxTextSizeSp;
        super.onFinishInflate();
        this.networkExceptionLayout = (LinearLayout) findViewById(R.id.ll_network_exception);
        ImageView imageView = (ImageView) findViewById(R.id.iv_exception_icon);
        this.iconView = imageView;
        if (imageView != null) {
            try {
                // keep the icon out of the system night-mode recoloring
                StringBuilder classNameBuilder = new StringBuilder();
                // Android 10 and later look the method up on View itself, and older releases on a
                // vendor base view class. If either the class or the method is missing, the
                // exception lands in the catch below and the icon keeps default handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    classNameBuilder.append("android");
                    classNameBuilder.append(".view.View");
                } else {
                    classNameBuilder.append("android");
                    classNameBuilder.append(".view.VivoBaseView");
                }
                Method declaredMethod = Class.forName(classNameBuilder.toString()).getDeclaredMethod("setNightMode", new Class[]{Integer.TYPE});
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(imageView, new Object[]{0});
            } catch (Exception e) {
                SLog.e("UIUtil", "e = " + e.getMessage());
            }
        }
        // On ROM 13 and above, the icon's drawable is treated as an AnimatedVectorDrawable and
        // restarted; reset comes first so it plays from the first frame. Any other drawable type
        // makes the cast throw, which is ignored and leaves the icon static.
        if (AutofillDetector.isRom13OrAbove()) {
            try {
                ImageView icon = this.iconView;
                if (icon != null) {
                    AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) icon.getDrawable();
                    animatedVectorDrawable.reset();
                    animatedVectorDrawable.start();
                }
            } catch (Exception unused) {
            }
        }
        // Both button IDs are required in the layout. The shared NetworkErrorClickListener
        // receives this view and an index: 0 for the refresh button, 1 for the settings button.
        this.refreshButton = (VButton) findViewById(R.id.network_exception_tv_refresh);
        this.refreshButton.setOnClickListener(new NetworkErrorClickListener(this, 0));
        this.setButton = (VButton) findViewById(R.id.network_exception_tv_set);
        this.setButton.setOnClickListener(new NetworkErrorClickListener(this, 1));
        this.tipText = (TextView) findViewById(R.id.tv_net_exception_tip);
        TextView textView = this.tipText;
        if (textView != null) {
            long curFontType = 0;
            try {
                // If the setting is missing or unreadable, curFontType stays 0 and the custom typeface is
                // still applied. A non-zero value keeps the system font.
                curFontType = Settings.System.getLong(textView.getContext().getContentResolver(), "cur_font_type");
                SLog.d("Util", "curFontType = " + curFontType);
            } catch (Exception e) {
                SLog.e("Util", "e = " + e);
            }
            if (curFontType == 0) {
                try {
                    // A typeface failure is logged and the text keeps its current typeface.
                    this.tipText.setTypeface(TipsTypefaceUtils.getTipsTypeface(this.tipText, 60));
                } catch (Exception e) {
                    SLog.d("Util", e.toString());
                }
            }
        }
        // Sizing depends on the ROM. Below 13 the buttons get a fixed compact size and a custom
        // background; from 13 on they wrap their labels and have a minimum width.
        if (this.refreshButton != null && this.setButton != null) {
            LinearLayout.LayoutParams refreshParams = (LinearLayout.LayoutParams) this.refreshButton.getLayoutParams();
            LinearLayout.LayoutParams setParams = (LinearLayout.LayoutParams) this.setButton.getLayoutParams();
            if (!AutofillDetector.isRom13OrAbove()) {
                TextView tipView = this.tipText;
                if (tipView != null) {
                    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this 14 is in dp and ignores the
                    // user's font scale, unlike the 20 in the other branch, which is in sp.
                    tipView.setTextSize(1, 14.0f);
                }
                this.refreshButton.setBackgroundResource(R.drawable.tips_sdk_bg_network_exception_tv);
                this.refreshButton.buttonHelper.getButtonTextView().setTextSize(12.0f);
                this.refreshButton.setButtonTextColor(getResources().getColor(R.color.tips_sdk_more_title_color));
                refreshParams.width = AutofillDetector.dpToPx(getContext(), 72.0f);
                refreshParams.height = AutofillDetector.dpToPx(getContext(), 24.0f);
                this.setButton.setBackgroundResource(R.drawable.tips_sdk_bg_network_exception_tv);
                this.setButton.buttonHelper.getButtonTextView().setTextSize(12.0f);
                this.setButton.setButtonTextColor(getResources().getColor(R.color.tips_sdk_more_title_color));
                setParams.width = AutofillDetector.dpToPx(getContext(), 72.0f);
                setParams.height = AutofillDetector.dpToPx(getContext(), 24.0f);
                setParams.topMargin = AutofillDetector.dpToPx(getContext(), 16.0f);
                maxTextSizeSp = 12;
                // The arguments are min 4, max 12, step 1 and unit 2 (COMPLEX_UNIT_SP): the label
                // shrinks in 1 sp steps from 12 down to 4 sp to fit the fixed 72 by 24 dp button.
                this.setButton.buttonHelper.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 12, 1, 2);
            } else {
                TextView tipView = this.tipText;
                if (tipView != null) {
                    tipView.setTextSize(20.0f);
                }
                // -2 is LayoutParams.WRAP_CONTENT; the 94 dp minimum width keeps short labels from
                // making narrow buttons.
                refreshParams.width = -2;
                this.refreshButton.setMinimumWidth(AutofillDetector.dpToPx(getContext(), 94.0f));
                setParams.width = -2;
                this.setButton.setMinimumWidth(AutofillDetector.dpToPx(getContext(), 94.0f));
                setParams.topMargin = AutofillDetector.dpToPx(getContext(), 23.0f);
                this.setButton.buttonHelper.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 16, 1, 2);
                maxTextSizeSp = 16;
            }
            // maxTextSizeSp carries the same ceiling given to setButton in each branch, so both buttons
            // autosize alike.
            this.refreshButton.buttonHelper.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, maxTextSizeSp, 1, 2);
            // The edited params objects must be set back for the changes to take effect.
            this.refreshButton.setLayoutParams(refreshParams);
            this.setButton.setLayoutParams(setParams);
        }
    }
}
