/*
 * Builds rows for a single-choice dialog list from an item array and reuses a recycled row only if
 * the screen size recorded on it still matches. Each row gets weight-60 text and a list-selector
 * background. On ROM 15 or later it also gets a divider that is hidden on the last item. Each bind
 * attaches a new ClickHandler carrying this adapter, the row position and the row's text view.
 */
package app.dialog;

import selector.ListSelectorDrawable;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.widget.dialog.RecycleListView;
import com.vivo.lorlefen.R;

import java.util.ArrayList;

public final class SingleChoiceAdapter extends ArrayAdapter {
    /**
     * Source of the context used for the configuration, resources and ROM version checks in
     * getView.
     */
    public final DialogData dialogHolder;

    public SingleChoiceAdapter(DialogData dialogHolder, ContextThemeWrapper contextThemeWrapper, int resource, ArrayList arrayList, RecycleListView recycleListView, DialogController dialogController) {
        // Each item's text is bound to android.R.id.text1 inside the given row layout.
        super(contextThemeWrapper, resource, android.R.id.text1, arrayList);
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        boolean sizeChanged = false;
        if (view != null) {
            // The size key is "screenWidthDp-screenHeightDp". A row tagged "360-780" that is
            // offered after rotation to "780-360" fails the comparison and is not reused.
            Configuration configuration = ((ContextThemeWrapper) this.dialogHolder.context).getResources().getConfiguration();
            StringBuilder sb = new StringBuilder();
            sb.append(configuration.screenWidthDp);
            sb.append("-");
            sb.append(configuration.screenHeightDp);
            String sizeTag = sb.toString();
            String oldTag = (String) view.getTag(R.id.torviria_vdialog_single_choice_view_tag);
            sizeChanged = !sizeTag.equals(oldTag);
            if (sizeChanged) {
                view.setTag(R.id.torviria_vdialog_single_choice_view_tag, sizeTag);
            }
        }
        // Passing null makes ArrayAdapter inflate a new row instead of rebinding the recycled one.
        View row = super.getView(position, (sizeChanged || view == null) ? null : view, viewGroup);
        TextView textView = (TextView) row.findViewById(android.R.id.text1);
        VTextWeightUtils.setTextWeight60(textView);
        Context context = (ContextThemeWrapper) this.dialogHolder.context;
        // ROM 15 and later give the selector the rom15 background colour; older ROMs use the
        // selector's default.
        if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0f) {
            row.setBackground(new ListSelectorDrawable(context,
                    context.getResources().getColor(R.color.torviria_dialog_item_background_selector_color_rom15_0)));
        } else {
            row.setBackground(new ListSelectorDrawable(context));
        }
        View divider = row.findViewById(R.id.divider);
        // the last item shows no divider
        if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0f && divider != null) {
            if (position == getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
        // A listener is created on every bind so it always carries the row's current position.
        row.setOnClickListener(new ClickHandler(this, position, textView));
        return row;
    }
}
