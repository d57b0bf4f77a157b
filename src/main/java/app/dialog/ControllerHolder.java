package app.dialog;

/**
 * Holds a single VDialogSlideHelper, fixed at construction.
 */
public final class ControllerHolder {

    public final VDialogSlideHelper controller;

    public ControllerHolder(VDialogSlideHelper controller) {
        this.controller = controller;
    }
}
