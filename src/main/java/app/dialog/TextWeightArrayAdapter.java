/*
 * ArrayAdapter that applies VTextWeightUtils.setTextWeight60 to the text1 view of every row it
 * returns, whether the row is new or recycled.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torviria.core.utils.VTextWeightUtils;

import java.util.List;

public final class TextWeightArrayAdapter extends ArrayAdapter {

    public TextWeightArrayAdapter(Context context, int id, int textView, List objects) {
        super(context, id, textView, objects);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View resultView = super.getView(position, view, parent);
        // The row layout is expected to contain a view with id android.R.id.text1.
        TextView textView = resultView.findViewById(android.R.id.text1);
        VTextWeightUtils.setTextWeight60(textView);
        return resultView;
    }
}
