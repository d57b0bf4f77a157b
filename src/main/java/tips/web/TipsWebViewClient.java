package tips.web;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;
import com.vivo.tipshelper.ui.TipsJumperActivity;

import java.lang.ref.WeakReference;

/**
 * Web view client bound to the given activity, bridge and web view; all three are passed to
 * HtmlWebViewClient. It tells the activity when its page has loaded or failed.
 */
public final class TipsWebViewClient extends HtmlWebViewClient {
   private final WeakReference<TipsJumperActivity> activityRef;

   public TipsWebViewClient(TipsJumperActivity activity, IBridge bridge, CommonWebView webView) {
      super(activity, bridge, webView);
      activityRef = new WeakReference<>(activity);
   }

   @Override
   public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      TipsJumperActivity activity = activityRef.get();
      // A failed load also finishes; its error view stays.
      if (activity != null && activity.viewState == 1) {
         activity.showPage();
      }
   }

   @Override
   public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      TipsJumperActivity activity = activityRef.get();
      if (activity != null && request.isForMainFrame()) {
         activity.showError();
      }
   }
}
