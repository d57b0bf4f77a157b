/*
 * Scene that routes hit tests to child scenes kept in sceneBounds. A point test goes to an
 * explicit subScene if one is given, otherwise to a child whose bounds contain the point; the
 * hot-spot lookup uses the same bounds.
 */
package hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class HoverScene extends Scene {
    public final HashMap sceneMap = new HashMap<>();
    /**
     * Keys must be Scene and values Rect, as the casts in the lookups require. HashMap order is
     * unspecified, so when bounds overlap, which child matches is not fixed.
     */
    public final HashMap sceneBounds = new HashMap<>();

    @Override
    public final List getRects() {
        return null;
    }

    @Override
    public final void updateBounds(List list) {
    }

    @Override
    public final boolean hitTest(int x, int y, Scene subScene) {
        if (subScene != null) {
            return subScene.hitTest(x, y, subScene);
        }
        Scene sceneAt = findSceneAt(x, y);

        if (sceneAt != null) {
            return sceneAt.hitTest(x, y, sceneAt);
        }
        return false;
    }

    // When no bounds contain the hot spot, the last visited scene is returned.
    public final Scene findSceneByHotSpot(TargetView view) {
        Rect hotSpot = view.getHotSpot();
        Scene scene = null;
        Iterator iterator = sceneBounds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            scene = (Scene) entry.getKey();
            Rect rect = (Rect) entry.getValue();
            if (rect.contains(hotSpot)) {
                break;
            }
        }
        return scene;
    }

    /**
     * Rect.contains(x, y) excludes the right and bottom edges: with bounds (0,0,100,100), point
     * (99,50) hits and (100,50) does not. No match returns null.
     */
    public final Scene findSceneAt(int x, int y) {
        Iterator iterator = sceneBounds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Scene scene = (Scene) entry.getKey();
            Rect rect = (Rect) entry.getValue();
            if (rect.contains(x, y)) {
                return scene;
            }
        }
        return null;
    }
}
