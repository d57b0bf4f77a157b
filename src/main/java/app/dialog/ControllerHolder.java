package app.dialog;

/**
 * Holds a single DialogController2, fixed at construction.
 */
public final class ControllerHolder {

    public final DialogController2 controller;

    public ControllerHolder(DialogController2 controller) {
        this.controller = controller;
    }
}
