package tips.web;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;
import com.vivo.tipshelper.ui.TipsJumperActivity;

import java.lang.ref.WeakReference;

/**
 * Web view client bound to the given activity, bridge and web view; all three are passed to
 * HtmlWebViewClient.
 */
public final class TipsWebViewClient extends HtmlWebViewClient {
   public TipsWebViewClient(TipsJumperActivity activity, IBridge bridge, CommonWebView webView) {
      super(activity, bridge, webView);
      new WeakReference(activity);
   }
}
