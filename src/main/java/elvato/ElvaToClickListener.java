package elvato;

import android.view.View;

import com.vivo.lorlefen.ui.weak.ElvaToActivity;

public final class ElvaToClickListener implements View.OnClickListener {
    public final int position;
    public final ElvaToActivity activity;

    public ElvaToClickListener(ElvaToActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    /**
     * Position 0 scrolls the activity's list back to its start. Any other position closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch(position) {
        case 0:
            activity.recyclerView.smoothScrollToStart();
            break;
        default:
            activity.finish();
        }
    }
}
