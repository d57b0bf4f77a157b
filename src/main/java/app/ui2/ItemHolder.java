package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.listitem.VListContent;
import com.vivo.lorlefen.R;

/**
 * RecyclerView holder whose only kept view is the VListContent in the holder_item layout.
 */
public final class ItemHolder extends RecyclerView.ViewHolder {
    public final VListContent content;

    public ItemHolder(View itemView) {
        super(itemView);
        FrameLayout frameLayout = itemView.findViewById(R.id.fl);
        VListContent content = itemView.findViewById(R.id.content);
        this.content = content;
    }

    public static ItemHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent is passed
        // only so the layout params resolve.
        View view = layoutInflater.inflate(R.layout.holder_item, parent, false);
        ItemHolder middleHolder = new ItemHolder(view);
        return middleHolder;
    }
}
