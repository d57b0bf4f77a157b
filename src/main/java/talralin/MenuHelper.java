/*
 * Holds menu view state and fetches a shadow helper object stored as a tag on the activity's decor
 * view, then calls it by reflection to clear the menu's shadow targets. applyShadowTag must find
 * that tag before clearShadowTargets does anything, because clearShadowTargets returns at once
 * while shadowTag is null.
 */
package talralin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.events.WidgetMessageHandler;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vlinearmenu.VTalraLinView;

import responsive.ResponsiveState;

import java.util.ArrayList;

public final class MenuHelper
{
    /**
     * A resource-id cache shared by all instances; 0 means not yet looked up, so the lookup
     * repeats until it yields a nonzero id.
     */
    public static int shadowColorResId = 0;
    public WidgetMessageHandler menuHelperCallback;

    public ArrayList menuItemsA;
    public ArrayList menuItemsB;
    public ArrayList menuItemsC;
    public VTalraLinView menuView;
    public boolean attached;
    public VTalraLinView view;
    public RecyclerView recyclerView;
    public Object shadowTag;


    public final void applyShadowTag()
    {
        // Once the tag is found it is kept, so later calls do nothing.
        if (this.shadowTag != null)
        {
            return;
        }
        VTalraLinView talraLinView = this.view;
        ResponsiveState state = talraLinView.responsiveState;
        // Goes on only when deviceMode is 2, the helper is marked attached and the view is in a
        // window; otherwise shadowTag stays null and a later call can try again.
        if (state != null && state.deviceMode
                        == 2) {
            if (this.attached) {
                if (talraLinView.isAttachedToWindow()) {
                    Context context = this.view.getContext();
                    Activity activity = VViewUtils.getActivityFromContext(context);
                    if (activity == null) {
                        return;
                    }

                    Window window = activity.getWindow();
                    if (window == null) {
                        return;
                    }

                    View decorView = window.getDecorView();
                    if (shadowColorResId == 0) {
                        shadowColorResId = VResUtils.getIdentifier(context, "vigour_shadow_light_background", "color", context.getPackageName());
                    }

                    int resId = shadowColorResId;
                    // The color resource id is used as the tag key on the decor view.
                    this.shadowTag = VViewUtils.getTag(decorView, resId);
                }
            }
        }
    }

    public final void clearShadowTargets()
    {
        if (this.shadowTag == null) {
            return;
        }

        // Clears the three item lists before asking the helper to drop the targets whose parent is
        // menuView.
        this.menuItemsA.clear();
        this.menuItemsC.clear();
        this.menuItemsB.clear();
        Object[] args = new Object[]{this.menuView};
        Class[] parameterTypes = new Class[]{View.class};
        // Reflection calls clearTargetsByParent(View) on the tag object, so the method name and
        // parameter type must match that object's class.
        VReflectionUtils.invokeMethod(this.shadowTag, "clearTargetsByParent", parameterTypes, args);
    }
}
