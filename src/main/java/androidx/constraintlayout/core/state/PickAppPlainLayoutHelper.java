package androidx.constraintlayout.core.state;

import android.view.View;

import com.vivo.lorlefen.ui.pickapp.PickAppActivity;
import com.vivo.lorlefen.ui.pickapp.PickAppListener;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;

import app.ui2.VoidCallback;

/**
 * The app's merged callback class; kind 3 is the pick-app screen without the overlay toolbar. Once
 * the search view is laid out, both lists are tied to the blur layout and the divider, as
 * PickAppLayoutHelper does, but the lists keep their place below the toolbar, so no padding moves.
 */
public final class PickAppPlainLayoutHelper implements VoidCallback {
    public final Object target;
    public final int kind;

    public PickAppPlainLayoutHelper(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onDone() {
        PickAppActivity activity = (PickAppActivity) target;
        PickAppListener listener = new PickAppListener(activity);
        TorviRiaCompatKt.bindScrollViews(activity.appNestedScrollLayout, activity.appRecyclerView, new View[]{activity.blurLayout}, listener, listener);
        TorviRiaCompatKt.bindScrollViews(activity.filterNestedScrollLayout, activity.filterRecyclerView, new View[]{activity.blurLayout}, listener, null);
    }
}
