/*
 * Runs an introduction screen that picks its feature texts and icon from runtime checks for
 * passkey support, a CommonUtil flag and whether PasswordModule is ready. It then sizes the title,
 * content and start button for the current device and window mode. attachBaseContext records how
 * far the display density exceeds the stable default, and onBindResponsive uses that ratio to
 * raise the title. ResponsiveBinder is bound in onCreate and given each configuration change; its
 * callbacks onBindResponsive and onResponsiveLayout both end in updateLayout. The two CipherUtils
 * flags read in onCreate go to AuthResultHandler and again to every activity result.
 */
package com.vivo.lorlefen.ui.guide;

import app.dialog.ClickHandler;

import app.searchhistory.ui.ViewTask;

import experience.util.FontSizeUtils;

import fastscroll.ScrollbarUtils;

import fingerprint.auth.AuthResultHandler;

import responsive.ResponsiveBinder;
import responsive.ResponsiveListener;
import responsive.ResponsiveState;

import app.autofill2.AutofillHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.PasswordModule;
import com.vivo.lorlefen.credential.utilities.PasskeyUtils;
import com.vivo.lorlefen.ui.arch.BaseActivity;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;

import java.util.concurrent.atomic.AtomicBoolean;

public class GuideActivity extends BaseActivity implements ResponsiveListener {

    /**
     * Bound to this activity in onCreate and handed every configuration change.
     */
    public final ResponsiveBinder configurationHandler = new ResponsiveBinder();

    /**
     * Starts true and is set true again after each activity result.
     */
    public final AtomicBoolean resultPending = new AtomicBoolean(true);
    public LinearLayout contentLayout;
    public TextView titleText;
    public TextView autoFillText;

    public TextView autoFillDesc;

    public TextView secureText;
    public TextView secureDesc;
    public TextView manageText;
    public TextView manageDesc;
    public VFastScrollView scrollView;
    /**
     * -1 means the density was not above DENSITY_DEVICE_STABLE when the context attached;
     * otherwise it holds the ratio, always above 1.
     */
    public float fontScale = -1F;

    /**
     * Created on the first updateLayout and reposted on every later one.
     */
    public ViewTask layoutRunnable;
    public VBaseButton startButton;

    /**
     * Read once in onCreate from CipherUtils.isCloudHighlight and isAutofillPasskeyHighlight, then
     * passed to AuthResultHandler and handleAccountResult.
     */
    public boolean isTablet2 = false;
    public boolean isSplitScreen = false;

    public AuthResultHandler guideLayoutHelper;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public final void initData() {
        // Overrides texts on views found in initViews, so initViews must already have run.
        if (PasskeyUtils.isPasskeySupported()) {
            autoFillText.setText(R.string.autofill_passkey);
            autoFillDesc.setText(R.string.autofill_passkey_guide);
        }

        // With the CommonUtil flag on, the secure section uses secure_encryption2 and, with
        // passkeys, guid_spu_des2, and non-tablets also swap the icon; with it off, passkey
        // support alone selects guid_tee_des2.
        if (CommonUtil.isSpuLorleFenEnabled()) {
            secureText.setText(R.string.secure_encryption2);
            if (PasskeyUtils.isPasskeySupported()) {
                secureDesc.setText(R.string.guid_spu_des2);
            }
            if (!CommonUtil.isTabletDevice()) {
                ImageView icon = findViewById(R.id.iv_secure);
                icon.setImageResource(R.drawable.ic_guide2_spu);
            }
        } else if (PasskeyUtils.isPasskeySupported()) {
            secureDesc.setText(R.string.guid_tee_des2);
        }

        Gson gson = PasswordModule.gson;
        // The cloud-sync text is chosen only if PasswordModule.ready is set at this moment; a
        // later change does not update the screen.
        if (PasswordModule.ready) {
            manageText.setText(R.string.guid_data_cloud_sync);
            manageDesc.setText(R.string.guid_data_cloud_sync_des);
        }
        // ClickHandler receives this activity and code 6.
        startButton.setOnClickListener(new ClickHandler(GuideActivity.this, 6));
        // Overscroll effects show only when the content is taller than the view.
        scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    /**
     * deviceMode 4 and 8 get the fold button height; width uses the outside value for 4 and, for
     * 8, the inner value only in windowMode 1 or 16. Other modes keep the button size.
     */
    public final void updateLayout(ResponsiveState responsiveState) {
        if (responsiveState.deviceMode == 4 || responsiveState.deviceMode == 8) {
            startButton.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.common_btn_os4_height_fold);
        }

        if (responsiveState.deviceMode == 4) {
            startButton.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.common_btn_os4_width_fold_outside);
        }
        if (responsiveState.deviceMode == 8) {
            if (responsiveState.windowMode == 1 || responsiveState.windowMode == 16) {
                startButton.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.common_btn_os4_width_fold_inner);
            } else {
                startButton.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.common_btn_os4_width_fold_outside);
            }
        }

        // Navigation bar shown per system config, unless qemu.hw.mainkeys overrides it
        Resources resources = activity.getResources();
        // A missing resource yields id 0, which counts as no navigation bar.
        int showNavBarId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = showNavBarId > 0 && resources.getBoolean(showNavBarId);
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; get is
            // static, so the receiver passed to invoke is ignored. qemu.hw.mainkeys "1" forces no
            // bar, "0" forces one, and anything else or any failure keeps the config value.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            String mainKeys = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "qemu.hw.mainkeys");
            if ("1".equals(mainKeys)) {
                hasNavBar = false;
            } else if ("0".equals(mainKeys)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
            // keep the system config value
        }
        int navBarHeight;
        if (hasNavBar) {
            // navigation_bar_height is read from the platform only when a bar is present.
            int navBarHeightId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            navBarHeight = activity.getResources().getDimensionPixelSize(navBarHeightId);
        } else {
            navBarHeight = 0;
        }
        // Stays 0 for deviceMode 2, so that mode always reaches the margin block below and gets
        // the pad landscape margin.
        int btnBottom = 0;
        if (responsiveState.deviceMode == 2) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            if (responsiveState.windowMode == 15) {
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.guide_item_title_margin_top_pad) - FontSizeUtils.getStatusBarHeight(activity);
            } else {
                layoutParams.topMargin = VPixelUtils.dp2Px(209) - FontSizeUtils.getStatusBarHeight(activity);
            }
            titleText.setLayoutParams(layoutParams);
        } else {
            // With a bar, the margin is reduced by the bar height: a 60 px margin and a 48 px bar
            // give 12 px; a 72 px bar gives -12, and the button's bottom margin is then left
            // unchanged.
            btnBottom = hasNavBar ? getResources().getDimensionPixelOffset(R.dimen.btn_button_margin_has_nav) - navBarHeight
                    : getResources().getDimensionPixelOffset(R.dimen.btn_button_margin);
        }
        if (btnBottom >= 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) startButton.getLayoutParams();
            layoutParams.bottomMargin = responsiveState.deviceMode == 2
                    ? getResources().getDimensionPixelOffset(R.dimen.btn_button_margin_pad_land) : btnBottom;
            startButton.setLayoutParams(layoutParams);
        }
        if (layoutRunnable == null) {
            layoutRunnable = new ViewTask(this, 12);
        }
        // The same ViewTask with code 12 is reused and runs later on the UI thread, not inside
        // this call.
        scrollView.post(layoutRunnable);
    }

    @Override
    public final void initViews() {
        TorviRiaCompatKt.setTaskBarInsetListener(this, findViewById(R.id.container));
        startButton = findViewById(R.id.btn_start);
        scrollView = findViewById(R.id.scroll_view);
        // Builds a fast scroller only if the view has none, from a zero rect, the light thumb
        // drawable and ScrollbarUtils.sConfig; fading is enabled on whichever scroller is present.
        if (scrollView.fastScroller == null) {
            AutofillHelper scrollerBuilder = new AutofillHelper(scrollView);
            if (scrollerBuilder.rect == null) {
                scrollerBuilder.rect = new Rect();
            }
            ((Rect) scrollerBuilder.rect).set(0, 0, 0, 0);
            scrollerBuilder.drawable = scrollView.getContext().getResources()
                    .getDrawable(R.drawable.torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0);
            scrollerBuilder.adapter = ScrollbarUtils.sConfig;
            scrollView.fastScroller = scrollerBuilder.buildScrollBar();
        }
        scrollView.fastScroller.mFadeEnabled = true;
        titleText = findViewById(R.id.tv_title);
        contentLayout = findViewById(R.id.ll_content);
        autoFillText = findViewById(R.id.tv_auto_fill);
        autoFillDesc = findViewById(R.id.tv_auto_fill_des);
        secureText = findViewById(R.id.tv_secure);
        secureDesc = findViewById(R.id.tv_secure_des);
        manageText = findViewById(R.id.tv_manage);
        manageDesc = findViewById(R.id.tv_manage_des);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        final Resources res = newBase.getResources();
        int densityDpi = res.getDisplayMetrics().densityDpi;
        // The 1.0F factor makes the division floating point: 520 dpi against a stable 440 gives
        // about 1.18, which passes the 1.1 threshold in onBindResponsive, and 460 gives about
        // 1.05, which does not. 440 or less leaves -1.
        if (densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE) {
            fontScale = 1.0F * densityDpi / DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        // fontScale is taken from newBase before super.attachBaseContext runs.
        super.attachBaseContext(newBase);
    }

    @Override
    public final Activity getResponsiveSubject() {
        return activity != null ? activity : null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CipherUtils gets the flags read in onCreate rather than the result data, which only goes
        // on to super.
        CipherUtils.handleAccountResult(GuideActivity.this, requestCode, resultCode, isTablet2, isSplitScreen);
        resultPending.set(true);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBindResponsive(ResponsiveState responsiveState) {
        // deviceMode 2 uses the pad dimension for windowMode 15, or 209 dp otherwise; other modes
        // use the default dimension, 50 dp less when fontScale is at least 1.1. The status bar
        // height is subtracted in every case.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        if (responsiveState.deviceMode == 2) {
            if (responsiveState.windowMode == 15) {
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.guide_item_title_margin_top_pad) - FontSizeUtils.getStatusBarHeight(activity);
            } else {
                layoutParams.topMargin = VPixelUtils.dp2Px(209) - FontSizeUtils.getStatusBarHeight(activity);
            }
        } else {
            if (fontScale >= 1.1f) {
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.guide_item_title_margin_top) - FontSizeUtils.getStatusBarHeight(activity) - CommonUtil.dpToPx(activity, 50f);
            } else {
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.guide_item_title_margin_top) - FontSizeUtils.getStatusBarHeight(activity);
            }
        }
        titleText.setLayoutParams(layoutParams);

        // 平板，内容缩小处理
        if (responsiveState.deviceMode == 2) {
            LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            contentLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.guide_item_content_margin_top_pad);
            contentLayout.setLayoutParams(contentLayoutParams);

            // Each of the three items gets the pad minimum height and a 15 sp title; these lookups
            // return the same views initViews stored in the fields.
            int itemHeight = getResources().getDimensionPixelOffset(R.dimen.guide_item_height_pad);
            LinearLayout autoFillLayout = findViewById(R.id.ll_auto_fill);
            autoFillLayout.setMinimumHeight(itemHeight);
            TextView autoFillText = findViewById(R.id.tv_auto_fill);
            autoFillText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            LinearLayout secureLayout = findViewById(R.id.ll_secure);
            secureLayout.setMinimumHeight(itemHeight);
            TextView secureText = findViewById(R.id.tv_secure);
            secureText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            LinearLayout manageLayout = findViewById(R.id.ll_manage);
            manageLayout.setMinimumHeight(itemHeight);
            TextView manageText = findViewById(R.id.tv_manage);
            manageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            // Set before updateLayout, which for deviceMode 2 leaves the button size alone but
            // still sets its bottom margin and the title margin.
            startButton.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.common_btn_os4_width_pad);
            startButton.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.common_btn_os4_height_pad);
        }

        updateLayout(responsiveState);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The superclass handles the change first, then the binder.
        configurationHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TorviRiaCompatKt.setStatusBarStyle(getWindow());
        // Read once; later changes in CipherUtils state are not seen by this instance.
        isTablet2 = CipherUtils.isCloudHighlight(GuideActivity.this);
        isSplitScreen = CipherUtils.isAutofillPasskeyHighlight(GuideActivity.this);
        guideLayoutHelper = new AuthResultHandler(GuideActivity.this, isTablet2, isSplitScreen);
        // Bound last, after the flags and guideLayoutHelper exist.
        configurationHandler.bindListener(this);
    }

    @Override
    public final void onResponsiveLayout(Configuration newConfig, ResponsiveState responsiveState, boolean isSelfChange) {
        // Only updateLayout is reapplied; the title margin in non-pad modes and the pad item
        // sizing stay as onBindResponsive set them.
        updateLayout(responsiveState);
    }
}
