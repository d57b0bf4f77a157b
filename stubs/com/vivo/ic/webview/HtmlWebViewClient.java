// Stand-in for the vendor web-view kit's HtmlWebViewClient: the framework WebViewClient with its font scaling.
package com.vivo.ic.webview;

import android.content.Context;
import android.webkit.WebViewClient;

public class HtmlWebViewClient extends WebViewClient {
    protected final Context mContext;
    protected final CommonWebView mWebView;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /** Scales the page text with the app's font scale, up to maxScale, when multiple is set. */
    public void setFontMultiple(boolean multiple, float fontScale, float maxScale) {
        if (mWebView != null) {
            float scale = multiple ? Math.min(fontScale, maxScale) : 1.0f;
            mWebView.getSettings().setTextZoom(Math.round(scale * 100));
        }
    }
}
