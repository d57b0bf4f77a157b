/*
 * Plain holder for the views that make up one list row, so code can reach each part of the row
 * through a single object.
 */
package popup.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 每个item的控件迭代对象
 */
public final class ItemViews {
    public View titleArea;
    public View checkArea;
    public View contentArea;
    public ImageView leftIcon;
    public TextView titleText;
    public ImageView rightIcon;
    public ImageView arrowIcon;
    public ImageView dotIcon;
    public View dividerView;
    public View rootView;
}
