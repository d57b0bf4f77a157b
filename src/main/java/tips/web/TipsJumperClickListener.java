/*
 * Click handler for the jumper activity: action 0 finishes it, and any other action reloads the
 * page from the URL that buildPageUrl returns.
 */
package tips.web;

import android.view.View;

import com.vivo.tipshelper.ui.TipsJumperActivity;

public final class TipsJumperClickListener implements View.OnClickListener {
   public final int action;
   public final TipsJumperActivity activity;

   public TipsJumperClickListener(TipsJumperActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      TipsJumperActivity jumperActivity = this.activity;
      switch(this.action) {
      case 0:
         jumperActivity.finish();
         return;
      default:
         jumperActivity.loadPage(jumperActivity.buildPageUrl());
      }
   }
}
