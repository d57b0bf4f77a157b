/*
 * Builds the toolbar row entirely in code, with no layout inflation: a navigation button that
 * stays hidden until an icon is set, a weighted title column and a menu row. addMenuItem creates
 * each entry and records both the item and its view under the caller's id, so getMenuItem and
 * getMenuItemView look entries up by that same id. A menu click reads the listener field when the
 * click happens, so the listener can be set before or after items are added.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.view.VMenuItemView;

import responsive.ResponsiveState;

/**
 * The toolbar's normal-mode row: the navigation button, the title over the subtitle, then the menu
 * items.
 */
public class VToolbarInternal extends LinearLayout {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public ResponsiveState mResponsiveState;
    private final ImageButton mNavButtonView;
    private final TextView mTitleTextView;
    private final TextView mSubtitleTextView;
    private final LinearLayout mMenuLayout;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * mMenuItems and mMenuViews are both keyed by the id passed to addMenuItem. A repeated id
     * overwrites both entries, but the earlier view stays in mMenuLayout and keeps its own click
     * handler.
     */
    private final SparseArray<MenuItem> mMenuItems = new SparseArray<>();
    private final SparseArray<View> mMenuViews = new SparseArray<>();

    public VToolbarInternal(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        mNavButtonView = new ImageButton(context);
        mNavButtonView.setBackground(null);
        mNavButtonView.setVisibility(GONE);
        // The button starts GONE. setNavigationIcon shows it for a non-null icon and hides it
        // again for null.
        addView(mNavButtonView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(VERTICAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTextView = new TextView(context);
        mTitleTextView.setSingleLine();
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleLayout.addView(mTitleTextView);
        mSubtitleTextView = new TextView(context);
        mSubtitleTextView.setSingleLine();
        mSubtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mSubtitleTextView.setVisibility(GONE);
        titleLayout.addView(mSubtitleTextView);
        // A width of 0 with weight 1 gives the title column whatever width the navigation button
        // and the menu row leave. Long titles are then cut with an ellipsis instead of pushing the
        // menu off the row.
        addView(titleLayout, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mMenuLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getNavButtonView() {
        return mNavButtonView;
    }

    /**
     * This toolbar shows no logo.
     */
    public View getLogoView() {
        return null;
    }

    public ViewGroup getMenuLayout() {
        return mMenuLayout;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public TextView getSubtitleTextView() {
        return mSubtitleTextView;
    }

    public void setNavigationIcon(Drawable icon) {
        mNavButtonView.setImageDrawable(icon);
        mNavButtonView.setVisibility(icon != null ? VISIBLE : GONE);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * Adds a menu entry at the end, or at the start when first, and returns its menu item. The
     * view is a VMenuItemView showing the icon (or the title when there is no icon) unless a view
     * is given. A click hands the item to the listener set at that time.
     */
    public MenuItem addMenuItem(int id, CharSequence title, Drawable icon, View view, boolean first) {
        // The order is the current child count, so the third item added gets order 2. This holds
        // even when first puts its view at index 0.
        final MenuItem item = new ActionMenuItem(getContext(), 0, id, 0, mMenuLayout.getChildCount(), title);
        item.setIcon(icon);
        if (view == null) {
            VMenuItemView itemView = new VMenuItemView(getContext(), item);
            // The land-style flag is false here, so the icon keeps its intrinsic size.
            itemView.setIcon(icon, false);
            // The title is shown as text only when there is no icon. The item still carries the
            // title either way.
            if (icon == null) {
                itemView.setText(title);
            }
            view = itemView;
        }
        // The listener is read at click time, and disabled items are ignored. The boolean returned
        // by onMenuItemClick is not used.
        view.setOnClickListener(v -> {
            if (mOnMenuItemClickListener != null && item.isEnabled()) {
                mOnMenuItemClickListener.onMenuItemClick(item);
            }
        });
        mMenuItems.put(id, item);
        mMenuViews.put(id, view);
        // When first is true the view is inserted at index 0; otherwise it is appended after the
        // existing children.
        mMenuLayout.addView(view, first ? 0 : mMenuLayout.getChildCount(),
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return item;
    }

    /**
     * Returns null when no item was added with this id.
     */
    public MenuItem getMenuItem(int id) {
        return mMenuItems.get(id);
    }

    public View getMenuItemView(int id) {
        return mMenuViews.get(id);
    }
}
