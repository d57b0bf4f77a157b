/*
 * Receives show, dismiss and button events from autofill dialogs.
 */
package app.autofill2;

public interface DialogCallback {

    void onShown();

    void onDismissed();

    void onConfirm();

    void onCancelClick();

    void onNoTips();

}
