/*
 * Runs a restore that also carries a stored type: once onInit with the application Context and
 * mode 3 returns true, onRestore gets the binder's callback field and that type.
 */
package com.vivo.easytransfer.binder;

import vivo.util.VLog;

class RestoreWithEncryptTask implements Runnable {

    final EasyTransferBinder this$0;
    /**
     * Set once in the constructor and passed to onRestore unchanged.
     */
    final  int type;

    public RestoreWithEncryptTask(EasyTransferBinder binder, int type) {
        this.this$0 = binder;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            // A null object, a false onInit, a restore that did not run (false) or an exception
            // gives the callback onFinish(-1).
            if (EasyTransferBinder.getDataBackupRestore(this.this$0) != null && EasyTransferBinder.getDataBackupRestore(this.this$0).onInit(EasyTransferBinder.getContext(this.this$0).getApplicationContext(), 3)) {
                // A true return leaves reporting the end to the restore itself, so no onFinish is
                // sent here.
                if (!EasyTransferBinder.getDataBackupRestore(this.this$0).onRestore(this.this$0.callback, type)) {
                    this.this$0.callback.onFinish(-1);
                }
            } else {
                this.this$0.callback.onFinish(-1);
            }
        } catch (Exception e) {
            VLog.e("EasyTransferBinder", "error in restoreAsyncWithEncrypt ", e);
            this.this$0.callback.onFinish(-1);
        }
    }
}
