/*
 * A final TextView subclass that only passes the context, attributes and default style to
 * TextView.
 */
package app.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public final class CustomTextView extends TextView {
   public CustomTextView(Context context, AttributeSet attributeSet, int defStyle) {
      super(context, attributeSet, defStyle);
   }
}
