/*
 * Builds dialog list rows from an ArrayList of ListItem, each showing a label and, in
 * single-choice mode, a radio button. getView first decides whether a recycled row can be reused
 * by comparing its stored screen-size key, and inflates and configures a new row when it cannot. A
 * non-null onClick puts the adapter in single-choice mode, which adds the radio button, a per-row
 * click listener and an accessibility delegate, and records the checked row in selectedPosition.
 * The context is held weakly, and some setup steps are skipped when it has been cleared.
 */
package app.dialog;

import selector.ListSelectorDrawable;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.widget.dialog.VDialogCustomRadioButton;
import com.vivo.lorlefen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.autofill2.DialogClickListener;

public final class MultiTypeListAdapter extends BaseAdapter {
    /**
     * Bottom padding given to the main text when a row shows sub text.
     */
    public int bottomPadding;
    /**
     * get() returns null once the context has been collected.
     */
    public WeakReference<Context> contextRef;
    /**
     * Non-null switches every row into single-choice mode.
     */
    public DialogClickListener onClick;
    public WeakReference hostRef;
    public LayoutInflater inflater;
    public ArrayList<ListItem> items;
    /**
     * Dimension resource id for a row's minimum height when it has no sub text.
     */
    public int minHeightRes;
    /**
     * Set to the position of the last checked row bound in getView; unchecked rows leave it
     * unchanged.
     */
    public int selectedPosition;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Holds the row view that is returned; it starts as the recycled view and is replaced when
        // a new row is inflated.
        View divider = view;
        ListItemViewHolder holder;
        ListItem listItem = (ListItem) getItem(position);
        boolean isSigleChoiceItems = onClick != null;
        Context context = contextRef.get();
        boolean orientationChanged = false;
        // A recycled view is re-inflated when the screen size differs from the one it was tagged with.
        if (view != null && context != null) {
            Configuration config = context.getResources().getConfiguration();
            // Width and height in dp, e.g. 411 by 891 gives "411-891"; a key different from the
            // one tagged on the view forces a fresh inflate.
            String configKey = "" + config.screenWidthDp + "-" + config.screenHeightDp;
            if (!configKey.equals((String) view.getTag(R.id.torviria_vdialog_multiline_view_tag))) {
                orientationChanged = true;
                view.setTag(R.id.torviria_vdialog_multiline_view_tag, configKey);
            }
        }
        if ((view != null) && !orientationChanged) {
            // The holder comes from the plain tag set at the end of the inflate path.
            holder = (ListItemViewHolder) view.getTag();
        } else {
            divider = inflater.inflate(R.layout.torviria_dialog_list_item_multitype_rom14_0, null);
            holder = new ListItemViewHolder();
            holder.icon = divider.findViewById(R.id.list_icon);
            holder.mainText = (TextView) divider.findViewById(R.id.list_main_item);
            VTextWeightUtils.setTextWeight60(holder.mainText);
            holder.subText = (TextView) divider.findViewById(R.id.list_sub_item);
            holder.divider = divider.findViewById(R.id.divider);
            VTextWeightUtils.setTextWeight60(holder.subText);
            if (context != null) {
                // On ROM 15.0 and above the pressed-state background gets an explicit color.
                if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0f) {
                    int color = context.getResources().getColor(R.color.torviria_dialog_item_background_selector_color_rom15_0);
                    divider.setBackground(new ListSelectorDrawable(context, color));
                } else {
                    divider.setBackground(new ListSelectorDrawable(context));
                }
            }
            // The icon is sized as a square, with width and height from the same dimension.
            ViewGroup.LayoutParams iconParam = holder.icon.getLayoutParams();
            iconParam.height = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_dialog_multi_type_icon_size);
            iconParam.width = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_dialog_multi_type_icon_size);
            holder.icon.setLayoutParams(iconParam);
            LinearLayout container = divider.findViewById(R.id.list_select_item_container);
            // The radio button exists only in single-choice mode, so checkBox stays null otherwise
            // and is touched only behind the same check.
            if (isSigleChoiceItems) {
                VDialogCustomRadioButton radioButton = new VDialogCustomRadioButton(context);
                // uiMode is reset and then taken from the current configuration; textColor stays 0
                // unless a global theme color is found.
                radioButton.uiMode = 0;
                radioButton.textColor = 0;
                radioButton.uiMode = context.getResources().getConfiguration().uiMode;
                if (DialogUtils.isGlobalThemeApplied(context)) {
                    int globalIdentifier = VGlobalThemeUtils.getGlobalIdentifier(context, "dialog_text_color", "color",
                            "vivo");
                    radioButton.textColor = globalIdentifier;
                    // An identifier of 0 means no themed color exists, so the default text color
                    // is kept.
                    if (globalIdentifier != 0) {
                        radioButton.setTextColor(context.getResources().getColor(globalIdentifier));
                    }
                }
                radioButton.setVerticalScrollBarEnabled(false);
                radioButton.setId(R.id.list_select_item_container_radiobtn);
                // The radio button takes no clicks or accessibility focus; the row's click
                // listener and accessibility delegate cover both.
                radioButton.setClickable(false);
                radioButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                container.addView(radioButton);
                // With the system button the container shrinks to wrap its content.
                if (radioButton.useSystemButton) {
                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    container.setLayoutParams(layoutParams);
                }
                holder.checkBox = radioButton;
            }
            divider.setTag(holder);
        }
        final int finalPosition = position;
        // A new listener is made on every bind, so a recycled row carries the item and position it
        // now shows.
        divider.setOnClickListener(new SingleChoiceItemClickListener(this, listItem, finalPosition, isSigleChoiceItems, viewGroup));
        holder.icon.setVisibility(View.GONE);
        holder.mainText.setText((CharSequence) listItem.label);
        RelativeLayout.LayoutParams mainTextLayoutParams = (RelativeLayout.LayoutParams) holder.mainText.getLayoutParams();
        // Items carry no sub text here.
        String subText = null;
        // With no sub text, the label is centered vertically with zero bottom padding and the row
        // gets its minimum height from minHeightRes.
        if (TextUtils.isEmpty(subText)) {
            holder.mainText.setIncludeFontPadding(true);
            holder.mainText.setPadding(holder.mainText.getPaddingLeft(), holder.mainText.getPaddingTop(), holder.mainText.getPaddingRight(), 0);
            mainTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.subText.setVisibility(View.GONE);
            int minHeight = VResUtils.getDimensionPixelSize(context, minHeightRes);
            divider.setMinimumHeight(minHeight);
        } else {
            mainTextLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            holder.mainText.setIncludeFontPadding(false);
            holder.mainText.setPadding(holder.mainText.getPaddingLeft(), holder.mainText.getPaddingTop(), holder.mainText.getPaddingRight(), bottomPadding);
            holder.subText.setVisibility(View.VISIBLE);
            holder.subText.setText(subText);
        }
        // Layout params are set again so the changed centering rule takes effect.
        holder.mainText.setLayoutParams(mainTextLayoutParams);
        if (isSigleChoiceItems) {
            holder.checkBox.setChecked(listItem.checked);
            boolean checked = listItem.checked;
            if (checked) {
                selectedPosition = finalPosition;
            }
            // The delegate reports the row as a radio button with its checked state and label.
            divider.setAccessibilityDelegate(new CheckableAccessibilityDelegate(checked, RadioButton.class.getName(), divider, listItem.label));
        }
        // On ROM 15.0 and above the last row hides its divider; with 4 items only position 3 does.
        // Below 15.0 the divider visibility is left unchanged.
        if (VRomVersionUtils.getMergedRomVersion(divider.getContext()) >= 15.0f) {
            if (position == items.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return divider;
    }
}
