/*
 * Hands a picked app to PickAppActivity.returnResult. Type 0 receives an adapter position, and any
 * other type receives the AppInfo itself.
 */
package com.vivo.lorlefen.ui.pickapp;

import androidx.core.util.Consumer;

public final class ItemClickConsumer implements Consumer {
    public final int type;
    public final PickAppActivity activity;

    public ItemClickConsumer(PickAppActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                PickAppActivity pickAppActivity = this.activity;
                // Subtracts 1 because row 0 of PickAppAdapter is the header. For example, position
                // 3 returns appList.get(2).
                pickAppActivity.returnResult(pickAppActivity.appList.get(((Integer) obj).intValue() - 1));
                return;
            default:
                this.activity.returnResult((AppInfo) obj);
                return;
        }
    }
}
