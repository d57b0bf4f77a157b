// Stand-in for the vendor web-view kit's CommonWebView: the framework WebView, serving as its own bridge.
package com.vivo.ic.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CommonWebView extends WebView implements IBridge {
    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
