/*
 * RelativeLayout inflated from XML that serves as the loading placeholder; TipsJumperActivity
 * shows it while a page loads and hides it once the page or the error view appears.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.lorlefen.R;

public class CommonLoadingView extends RelativeLayout {
    public CommonLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, -1, -1);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        TextView textView = (TextView) findViewById(R.id.load_text);
    }
}
