package app.shape.path;

import app.dialog.DialogData;

import responsive.GridSystemFactory;

/**
 * A rounded shape: a treatment and a size per corner and an edge per side. toBuilder hands the
 * twelve parts over in DialogData's slots, in the order DialogData.build reads them back.
 */
public final class ShapeSpec {
    public GridSystemFactory topLeftCorner;
    public GridSystemFactory topRightCorner;
    public GridSystemFactory bottomRightCorner;
    public GridSystemFactory bottomLeftCorner;
    public Measure topLeftSize;
    public Measure topRightSize;
    public Measure bottomRightSize;
    public Measure bottomLeftSize;
    public CollectionFactory topEdge;
    public CollectionFactory rightEdge;
    public CollectionFactory bottomEdge;
    public CollectionFactory leftEdge;

    public DialogData toBuilder() {
        DialogData data = new DialogData();
        data.context = this.topLeftCorner;
        data.inflater = this.topRightCorner;
        data.message = this.bottomRightCorner;
        data.positiveText = this.bottomLeftCorner;
        data.negativeText = this.topLeftSize;
        data.title = this.topRightSize;
        data.neutralText = this.bottomRightSize;
        data.positiveListener = this.bottomLeftSize;
        data.negativeListener = this.topEdge;
        data.neutralListener = this.rightEdge;
        data.listAdapter = this.bottomEdge;
        data.customView = this.leftEdge;
        return data;
    }
}
