/*
 * Looks up the header row's title, title text, delete-all area and its label once at construction;
 * findViewById yields null for any id the inflated layout lacks.
 */
package searchhistory;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.lorlefen.R;

public final class SearchHistoryTitleHolder extends RecyclerView.ViewHolder {
    public final View titleItem;
    public final TextView titleText;
    public final View deleteAllLayout;
    public final TextView deleteAllText;

    public SearchHistoryTitleHolder(View view) {
        super(view);
        this.titleItem = view.findViewById(R.id.search_history_title_item);
        this.titleText = (TextView) view.findViewById(R.id.search_history_title_text);
        // The delete-all area and its label are separate views, so clicks and text can be handled
        // apart.
        this.deleteAllLayout = view.findViewById(R.id.search_history_delete_all_layout);
        this.deleteAllText = (TextView) view.findViewById(R.id.search_history_delete_all_text);
    }
}
