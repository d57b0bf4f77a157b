// Stand-in for the vendor web-view kit's HtmlWebChromeClient: the framework WebChromeClient.
package com.vivo.ic.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

public class HtmlWebChromeClient extends WebChromeClient {
    protected final Context mContext;

    public HtmlWebChromeClient(Context context) {
        mContext = context;
    }
}
