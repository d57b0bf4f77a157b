/*
 * Runnable that calls back into a VListPopup when run, chosen by kind: 0 syncs the checked items,
 * and every other kind dismisses the popup.
 */
package popup.list.adapter;

public final class DelayedPopupTask implements Runnable {
    public final VListPopup owner;
    public final int kind;

    public DelayedPopupTask(VListPopup owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                owner.syncCheckedItems();
                return;
            default:
                owner.dismissInternal();
                return;
        }
    }
}
