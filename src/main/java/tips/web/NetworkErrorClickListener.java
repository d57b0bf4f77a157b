/*
 * Click handler for the network error view, with its behaviour chosen by mode: 0 forwards the
 * click to the view's own listener, and any other mode opens the system settings screen.
 */
package tips.web;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vivo.tipshelper.ui.NetWorkExceptionView;
import com.vivo.tipshelper.util.common.SLog;

public final class NetworkErrorClickListener implements View.OnClickListener {
   public final int mode;
   public final NetWorkExceptionView view;

   public NetworkErrorClickListener(NetWorkExceptionView view, int mode) {
      this.mode = mode;
      this.view = view;
   }

   @Override
   public final void onClick(View clicked) {
      NetWorkExceptionView exceptionView = this.view;
      switch(this.mode) {
         case 0: {
            TipsJumperClickListener listener = exceptionView.listener;
            // Without a listener the click is ignored.
            if (listener != null) {
               listener.onClick(clicked);
            }
            return;
         }
         default: {
            Context context = exceptionView.getContext();
            Intent intent = new Intent("android.settings.SETTINGS");
            // NEW_TASK is needed because the view's context need not be an activity; a failed
            // start is logged, not thrown.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
               context.startActivity(intent);
            } catch (Exception e) {
               SLog.e("NetworkExceptionView", "gotoNetWorkPage: ", e);
            }

            return;
         }
      }
   }
}
