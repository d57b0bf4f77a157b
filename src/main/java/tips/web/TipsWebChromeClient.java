/*
 * Chrome client for the jumper activity that passes the activity to HtmlWebChromeClient and
 * overrides nothing.
 */
package tips.web;

import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.tipshelper.ui.TipsJumperActivity;

import java.lang.ref.WeakReference;

public final class TipsWebChromeClient extends HtmlWebChromeClient {
   public TipsWebChromeClient(TipsJumperActivity activity) {
      super(activity);
      new WeakReference(activity);
   }
}
