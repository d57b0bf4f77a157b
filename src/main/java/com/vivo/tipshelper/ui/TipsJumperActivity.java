/*
 * Full-screen activity that shows a tips web page inside a CommonWebView. onCreate prepares the
 * window and orientation, then inflates the layout. It runs initView to find the views and
 * configure the web view. It then builds the page URL from the network environment, device type,
 * ROM and night mode, and loads it. showLoading, showPage and showError switch between the
 * loading, page and error states by toggling the web view, loading view, error view and back icon
 * together. A connectivity receiver is registered at creation, and onDestroy tears down the web
 * view and unregisters it.
 */
package com.vivo.tipshelper.ui;

import experience.util.FontSizeUtils;

import app.text.StringUtils;

import responsive.GridSystemFactory;

import app.core.ScreenStateReceiver;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.tipshelper.support.TipsJumpHelper;
import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashSet;

import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VViewUtils;

import tips.web.TipsWebChromeClient;
import tips.web.TipsJumperClickListener;
import tips.web.TipsWebViewClient;

import meltaza.autofill.AutofillDetector;

public class TipsJumperActivity extends Activity {
    public static final int DEFAULT_FLAGS = 0;
    public CommonLoadingView loadingView;
    public NetWorkExceptionView exceptionView;
    /**
     * Matches connectivity-change broadcasts; onCreate registers the screen-state receiver with
     * it, and onDestroy unregisters it.
     */
    public final IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    public ScreenStateReceiver receiver;
    /**
     * Read once in initView; configureWebView and updateNavigationBarColor depend on it, so
     * initView must set it before calling them.
     */
    public boolean underNightMode;
    public CommonWebView webView;
    public ImageView titleBackView;
    /**
     * 1 while loading, 2 when the page shows, 3 on the error view.
     */
    public int viewState;
    /**
     * True only between showLoading and the next showPage or showError.
     */
    public boolean viewsHidden;

    static {
        new HashSet<>().add(".tips.example");
    }

    public final void configureWebView(CommonWebView commonWebView) {
        HtmlWebViewClient tipsWebViewClient = new TipsWebViewClient(this, commonWebView, commonWebView);
        // FontSizeUtils supplies a level and its scale factor. The client gets that factor with
        // 1.88, the same figure buildPageUrl sends as maxFontScaleRatio, so change both together.
        int level = FontSizeUtils.getFontLevel(this);
        float fontScale = FontSizeUtils.getFontScale(level);
    StringBuilder sb = new StringBuilder();
        sb.append("appFontScaleRatio = ");
        sb.append(fontScale);
        SLog.d("TipsJumperActivity", sb.toString());
    tipsWebViewClient.setFontMultiple(true, fontScale, 1.88f);
        commonWebView.setWebViewClient(tipsWebViewClient);
        commonWebView.setWebChromeClient(new TipsWebChromeClient(this));

        // 2 is View.OVER_SCROLL_NEVER.
        commonWebView.setOverScrollMode(2);
        WebSettings settings = commonWebView.getSettings();
        // -1 is WebSettings.LOAD_DEFAULT: cached content is used by the normal HTTP cache rules.
        settings.setCacheMode(-1);
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        // JavaScript must be on for page scripts to reach the GridSystemFactory object that
        // addJavascriptInterface exposes under the name request.
        settings.setJavaScriptEnabled(true);
        commonWebView.setClickable(true);
        commonWebView.setScrollContainer(false);
        commonWebView.setDrawingCacheEnabled(false);
        settings.setLoadWithOverviewMode(true);
        commonWebView.addJavascriptInterface(new GridSystemFactory(this), "request");

        // Remote debugging of web contents is on in every environment except ENV_USER.
        CommonWebView.setWebContentsDebuggingEnabled(TipsJumpHelper.getNetEnv() != NetEnv.ENV_USER);

        if (this.underNightMode) {
            ReflectUtil.setWebViewDarkMode(settings, 2);
        } else {
            ReflectUtil.setWebViewDarkMode(settings, 0);
        }
    }

    public final void loadPage(String url) {
        // The loading state is shown first; with no web view, the URL is skipped and the loading
        // view stays up.
        showLoading();
        CommonWebView commonWebView = this.webView;
        if (commonWebView != null) {
            commonWebView.loadUrl(url);
        }
    }

    /**
     * Returns early while the loading state is already shown; showPage and showError end it.
     */
    public final void showLoading() {
        if (this.viewsHidden) {
            return;
        }
        // The flag is set before the views change, so repeated calls during one load skip the
        // visibility and navigation bar work.
        this.viewsHidden = true;
        this.viewState = 1;
        VViewUtils.setVisibility(this.webView, View.GONE);
        VViewUtils.setVisibility(this.loadingView, View.VISIBLE);
        VViewUtils.setVisibility(this.exceptionView, View.GONE);
        VViewUtils.setVisibility(this.titleBackView, View.GONE);
        // Only the loading state refreshes the navigation bar colour; showPage and showError leave
        // it as it is.
        updateNavigationBarColor();
    }

    /** Shows the loaded page in place of the loading view. */
    public final void showPage() {
        // Clearing viewsHidden lets the next loadPage show the loading view again.
        this.viewsHidden = false;
        this.viewState = 2;
        VViewUtils.setVisibility(this.webView, View.VISIBLE);
        VViewUtils.setVisibility(this.loadingView, View.GONE);
        VViewUtils.setVisibility(this.exceptionView, View.GONE);
        VViewUtils.setVisibility(this.titleBackView, View.GONE);
    }

    /** Shows the network-error view, with the back icon, when the page can't load. */
    public final void showError() {
        this.viewsHidden = false;
        this.viewState = 3;
        VViewUtils.setVisibility(this.webView, View.GONE);
        VViewUtils.setVisibility(this.loadingView, View.GONE);
        VViewUtils.setVisibility(this.exceptionView, View.VISIBLE);
        VViewUtils.setVisibility(this.titleBackView, View.VISIBLE);
    }

    public final void updateNavigationBarColor() {
        // Night mode uses the resource colour; in day mode, or when resources are null, the bar is
        // set to white.
        if (this.underNightMode && getResources() != null) {
            int color =getResources().getColor(R.color.tips_sdk_night_mode_nav_color);
            Window window = getWindow();
            if (window != null) {
                window.setNavigationBarColor(color);
            }
        } else {
            Window window = getWindow();
            if (window != null) {
                window.setNavigationBarColor(Color.WHITE);
            }
        }
    }

    public final String buildPageUrl() {
        String baseUrl;
        // ENV_PRE and ENV_TEST get their own hosts; every other environment, ENV_USER included,
        // falls to the default host.
        switch (TipsJumpHelper.netEnv) {
            case ENV_PRE:
                baseUrl = "https://tipsstatic-pre.tips.example/tipsstatic/tipsv2/";
                break;
            case ENV_TEST:
                baseUrl = "https://tipsstatic-test.tips.example/tipsstatic/tipsv2/";
                break;
            default:
                baseUrl = "https://tipsstatic.tips.example/tipsstatic/tipsv2/";
                break;
        }
        // Query parameters follow in this order: deviceType, isiqoo, romVersion, device (tablets
        // only), maxFontScaleRatio, fontMultiple, comefrom, isSdk, isDarkMode, share, jumpApp,
        // pageFrom.
        StringBuilder query = StringUtils.buildPair(baseUrl, "?deviceType=");
        String systemProperties = ReflectUtil.getSystemProperties("ro.vivo.device.type", "phone");
        // A null or empty device-type property also falls back to phone, so deviceType is never
        // empty.
        query.append(TextUtils.isEmpty(systemProperties) ? "phone" : systemProperties);
        query.append("&isiqoo=");
        query.append(AutofillDetector.isIqoo());
        query.append("&romVersion=");
    query.append(AutofillDetector.getRomVersion());
        String url = query.toString();
        if (AutofillDetector.isTablet()) {
            // Only tablets get device=2; phones and foldables send no device parameter.
            url = StringUtils.concat(url, "&device=2");
        }
        String withFont = StringUtils.concat(url, "&maxFontScaleRatio=1.88&fontMultiple=true");
        String withComeFrom = StringUtils.concat(withFont, "&comefrom=1");
        String withSdk = StringUtils.concat(withComeFrom, "&isSdk=1");
        StringBuilder darkModePair = StringUtils.buildPair(withSdk, "&isDarkMode=");
        boolean darkMode = false;
        try {
            // The night bits of uiMode compared with UI_MODE_NIGHT_YES.
            // A lookup failure leaves false.
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                darkMode = true;
            }
        } catch (Exception e) {
            SLog.e("Util", "getNightMode: ex", e);
        }
        // Example: a dark configuration appends isDarkMode=true, while a light one or a failed
        // lookup appends false.
        darkModePair.append(darkMode);
        String withDarkMode = darkModePair.toString();
        String withShare = StringUtils.concat(withDarkMode, "&share=false");
        String withJumpApp = StringUtils.concat(withShare, "&jumpApp=true");
        return StringUtils.concat(withJumpApp, "&pageFrom=sdk");
    }

    public final void initView() {
        this.underNightMode = VNightModeUtils.isNightMode(this);
        SLog.v("TipsJumperActivity", "initView: mUnderNightMode " + this.underNightMode);
        RelativeLayout coverLayout = (RelativeLayout) findViewById(R.id.wrap_content);
        this.webView = (CommonWebView) findViewById(R.id.webview_content);
        this.exceptionView = (NetWorkExceptionView) findViewById(R.id.exception_view);
        this.loadingView = (CommonLoadingView) findViewById(R.id.loading_view);
        this.titleBackView = (ImageView) findViewById(R.id.cover_title_back);
        ReflectUtil.setViewNightMode(this.titleBackView, 0);
        // The same TipsJumperClickListener class serves both targets, told apart by index: 0 for
        // the back icon, 1 for the error view.
        this.titleBackView.setOnClickListener(new TipsJumperClickListener(this, 0));
        this.exceptionView.setListener(new TipsJumperClickListener(this, 1));
        // Runs after the lookups because it uses the webView field found above.
        setupWebView();
        CipherUtils.setLightStatusBar(this);
        updateNavigationBarColor();

    }

    public final void setupWebView() {
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setNestedScrollingEnabled(false);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        configureWebView(this.webView);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Window flags are set before super.onCreate and setContentView. LAYOUT_STABLE |
        // LAYOUT_FULLSCREEN lets content draw under the transparent status bar.
        try {
            // Any failure while hiding the action bar or setting up the window is logged, and
            // creation continues.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            SLog.e("SystemUiUtil", "fitFullScreen: ", e);
        }
        // Tablets keep free orientation and phones are locked to portrait. Foldables are locked
        // only when the check below does not find an unfolded screen.
        if (!AutofillDetector.isTablet()) {
            // set when a foldable reports an unfolded screen; the orientation is then left free
            boolean unfolded = false;
            if (TextUtils.equals("foldable", ReflectUtil.getSystemProperties("ro.vivo.device.type", "phone"))) {
                try {
                    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    // getMaximumWindowMetrics and getBounds are reached by reflection. If either
                    // is missing or throws, the exception is ignored, unfolded stays false and
                    // portrait is locked.
                    Method getMetricsMethod = windowManager.getClass().getDeclaredMethod("getMaximumWindowMetrics", new Class[0]);
                    getMetricsMethod.setAccessible(true);
                    Object windowMetrics = getMetricsMethod.invoke(windowManager, new Object[0]);
                    if (windowMetrics != null) {
                        Method getBoundsMethod = windowMetrics.getClass().getDeclaredMethod("getBounds", new Class[0]);
                        getBoundsMethod.setAccessible(true);
                        Rect rect = (Rect) getBoundsMethod.invoke(windowMetrics, new Object[0]);
                        int height = rect.height();
                        int width = rect.width();
                        // The ratio is the long side over the short one, so it is at least 1 in
                        // either orientation. Example: bounds of 1080 by 2400 give 2.22, above
                        // 1.67, so portrait is locked; bounds of 1916 by 2160 give about 1.13, so
                        // the screen counts as unfolded.
                        float ratio = ((float) height) > ((float) width) ? ((float) height) / ((float) width) : ((float) width) / ((float) height);
            StringBuilder sb = new StringBuilder();
                        sb.append("isFolderByDisplay windowMetrics.bound=");
                        sb.append(rect);
                        sb.append(" ,ratio=");
                        sb.append(ratio);
                        SLog.d("Util", sb.toString());
                        // Written as !(ratio > 1.67f), so a NaN ratio, as from zero-sized bounds,
                        // also counts as unfolded.
                        if (!(ratio > 1.67f)) {
                            unfolded = true;
                        }
                    }
                } catch (Exception unused) {
                }
            }
            if (!unfolded) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // super.onCreate and setContentView run after the window and orientation setup, and
        // initView needs the inflated layout.
        super.onCreate(bundle);
        setContentView(R.layout.activity_tips_jumper);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                intent.getIntExtra("jumpId", -1);
                intent.getBooleanExtra("needFilter", false);
            }
        } catch (Exception unused2) {
        }
        initView();
        // initView must run first, because it finds the web view that loadPage uses and configures
        // its clients.
        loadPage(buildPageUrl());
        try {
            ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver();
            // The receiver holds the activity only through a WeakReference, so the registration
            // alone does not keep the activity reachable.
            screenStateReceiver.target = new WeakReference<>(this);
            registerReceiver(screenStateReceiver, this.connectivityFilter);
            // Assigned only after registration succeeds, so onDestroy unregisters only a
            // registered receiver.
            this.receiver = screenStateReceiver;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("e = ");
            sb.append(e.getMessage());
            SLog.e("BaseActivity", sb.toString());
        }
    }


    @Override
    public final void onDestroy() {
        releaseWebView();
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        SLog.i("TipsJumperActivity", "onKeyDown: ...");
        // 4 is KEYCODE_BACK. Back first steps through the page history; otherwise keys fall
        // through to the default handling.
        if (i == 4) {
            CommonWebView commonWebView = this.webView;
            if (commonWebView != null && commonWebView.canGoBack()) {
                commonWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }

    public final void releaseWebView() {
        CommonWebView commonWebView = this.webView;
        if (commonWebView != null) {
            // Cache and history are cleared, loading is stopped, JavaScript is turned off and both
            // clients are detached, and destroy is called last.
            commonWebView.clearCache(true);
            this.webView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.clearView();
            this.webView.removeAllViews();
            this.webView.setWebChromeClient(null);
            this.webView.setWebViewClient(null);
            this.webView.destroy();
        }
    }


}
