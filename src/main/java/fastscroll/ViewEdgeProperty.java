/*
 * Exposes one edge of a View as an integer property for animators: edge 0 is right, 1 is bottom, 2
 * is left, and 3 or any other value is top. The getter and the setter always work on that same
 * edge.
 */
package fastscroll;

import android.util.IntProperty;
import android.view.View;

public final class ViewEdgeProperty extends IntProperty {
    public final int edge;

    @Override
    public void setValue(Object object, int value) {
        View view;
        switch (edge) {
            case 0:
                view = (View) object;
                // Setting a single edge moves only that side, so animating it resizes the view
                // rather than shifting it.
                view.setRight(value);
                break;
            case 1:
                view = (View) object;
                view.setBottom(value);
                break;
            case 2:
                view = (View) object;
                view.setLeft(value);
                break;
            case 3:
            default:
                view = (View) object;
                view.setTop(value);
        }
    }

    @Override
    public Integer get(Object object) {
        int edgeValue = 0;
        switch (edge) {
            case 0:
                edgeValue = ((View) object).getRight();
                break;
            case 1:
                edgeValue = ((View) object).getBottom();
                break;
            case 2:
                edgeValue = ((View) object).getLeft();
                break;
            case 3:
            default:
                edgeValue = ((View) object).getTop();
        }

        return edgeValue;
    }

    public ViewEdgeProperty(String propertyName, int edge) {
        super(propertyName);
        this.edge = edge;
    }
}
