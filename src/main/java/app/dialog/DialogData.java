/*
 * Twelve Object slots that DialogBuilder fills with dialog parts and casts back in create(), while
 * build() reads the same slots as shape parts.
 */
package app.dialog;

import responsive.GridSystemFactory;

import app.shape.path.Measure;
import app.shape.path.CollectionFactory;
import app.shape.path.ShapeSpec;

// Untyped slots, so the same holder can also carry the parts of a shape spec.
public final class DialogData {
    public Object negativeListener;
    public Object inflater;
    public Object message;
    public Object positiveText;
    public Object title;
    public Object negativeText;
    public Object context;
    public Object neutralText;
    public Object positiveListener;
    public Object neutralListener;
    public Object listAdapter;
    public Object customView;

    /**
     * Maps each slot to one ShapeSpec field by fixed position, for example context to the top left
     * corner; null slots stay null, and a slot holding another type throws ClassCastException.
     */
    public ShapeSpec build() {
        ShapeSpec spec = new ShapeSpec();
        spec.topLeftCorner = (GridSystemFactory) this.context;
        spec.topRightCorner = (GridSystemFactory) this.inflater;
        spec.bottomRightCorner = (GridSystemFactory) this.message;
        spec.bottomLeftCorner = (GridSystemFactory) this.positiveText;
        spec.topLeftSize = (Measure) this.negativeText;
        spec.topRightSize = (Measure) this.title;
        spec.bottomRightSize = (Measure) this.neutralText;
        spec.bottomLeftSize = (Measure) this.positiveListener;
        spec.topEdge = (CollectionFactory) this.negativeListener;
        spec.rightEdge = (CollectionFactory) this.neutralListener;
        spec.bottomEdge = (CollectionFactory) this.listAdapter;
        spec.leftEdge = (CollectionFactory) this.customView;
        return spec;
    }
}
