/*
 * Tests how TipsHelperSdk.jumpToTips routes a tips link and how the in-app page TipsJumperActivity
 * shows its states. Before each test the singleton SDK is initialised with the application and a
 * plain Activity is built, whose shadow records the intent the jump starts. With no tips app, or
 * one installed without meta-data, the link opens TipsJumperActivity with the jumpId. With the app
 * installed through TipsAppStandIn.install, the jump sends the load-content action to that
 * package. The last test drives the page's WebViewClient by hand through loading, finished and
 * error states.
 */
package com.vivo.tipshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.vivo.lorlefen.R;
import com.vivo.tips.standin.TipsAppStandIn;
import com.vivo.tipshelper.ui.TipsJumperActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TipsLinkTest {
    private Application app;
    private Activity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SDK is a shared instance from getInstance, so it is given the application before
        // every test.
        TipsHelperSdk.getInstance().init(app);
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void withoutTheTipsAppTheLinkOpensTheInAppPage() {
        assertTrue(TipsHelperSdk.getInstance().isSupport(screen, true, 1));
        TipsHelperSdk.getInstance().jumpToTips(screen, 1, true);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TipsJumperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("jumpId", -1));
        // After the jump, the completed version stored for id 1 equals this app's versionCode.
        assertEquals(TipsHelperSdk.getInstance().getCurPackageInfo().versionCode,
                TipsHelperSdk.getInstance().getAppJumpCompletedVer(app, 1));
    }

    @Test
    public void anOlderTipsAppWithoutMetaDataLeavesTheLinkToTheInAppPage() {
        // The package has an ApplicationInfo but no metaData bundle, so the SDK does not route the
        // jump to it.
        PackageInfo tips = new PackageInfo();
        tips.packageName = TipsAppStandIn.PACKAGE;
        tips.applicationInfo = new ApplicationInfo();
        tips.applicationInfo.packageName = TipsAppStandIn.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(tips);
        TipsHelperSdk.getInstance().jumpToTips(screen, 1, true);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TipsJumperActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theTipsAppShowsTheGuideWhenItCan() {
        TipsAppStandIn.install(app);
        TipsHelperSdk.getInstance().jumpToTips(screen, 1, true);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.vivo.Tips.action.LOAD_SDK_CONTENT", next.getAction());
        assertEquals("com.vivo.Tips", next.getPackage());
        // The tips app is told which app asked for the guide through the "appPkg" extra.
        assertEquals(app.getPackageName(), next.getStringExtra("appPkg"));
    }

    @Test
    public void thePageShowsLoadingThenTheGuideOrTheNetworkError() {
        TipsJumperActivity page = Robolectric.buildActivity(TipsJumperActivity.class,
                new Intent(app, TipsJumperActivity.class).putExtra("jumpId", 1)).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        assertTrue(web.getLastLoadedUrl().startsWith("https://tipsstatic.tips.example/tipsstatic/tipsv2/?deviceType=phone"));
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
        // Until the page finishes, the loading view shows and the WebView stays hidden.
        assertEquals(View.GONE, page.webView.getVisibility());

        // ShadowWebView loads nothing, so the test calls the page's client callbacks in the order
        // a real load would.
        web.getWebViewClient().onPageStarted(page.webView, web.getLastLoadedUrl(), null);
        web.getWebViewClient().onPageFinished(page.webView, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        assertEquals(View.GONE, page.loadingView.getVisibility());

        // The page is reloaded first so the error arrives on a fresh load rather than on the one
        // that already finished.
        page.loadPage(page.buildPageUrl());
        // A host-lookup failure on the main frame. After onPageFinished the page must show the
        // network error view in place of the WebView.
        web.getWebViewClient().onReceivedError(page.webView, mainFrame(web.getLastLoadedUrl()), new WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        web.getWebViewClient().onPageFinished(page.webView, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.exceptionView.getVisibility());
        assertEquals(View.GONE, page.webView.getVisibility());

        // The refresh button starts a new load: loading shows again and the error view hides.
        page.findViewById(R.id.network_exception_tv_refresh).performClick();
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
        assertEquals(View.GONE, page.exceptionView.getVisibility());
    }

    /**
     * Builds a minimal request for the error callback, marked as the main frame, as a failed page
     * load is, with a GET and no headers.
     */
    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
