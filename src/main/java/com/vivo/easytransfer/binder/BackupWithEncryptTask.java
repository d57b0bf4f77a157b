/*
 * Runs a backup that also carries a stored type: once onInit with the application Context and mode
 * 2 returns true, onBackup gets the binder's callback field and that type.
 */
package com.vivo.easytransfer.binder;

import vivo.util.VLog;

class BackupWithEncryptTask implements Runnable {

    final  EasyTransferBinder this$0;
    /**
     * Set once in the constructor and passed to onBackup unchanged.
     */
    final int type;

    public BackupWithEncryptTask(EasyTransferBinder binder, int type) {
        this.this$0 = binder;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            if (EasyTransferBinder.getDataBackupRestore(this.this$0) != null && EasyTransferBinder.getDataBackupRestore(this.this$0).onInit(EasyTransferBinder.getContext(this.this$0).getApplicationContext(), 2)) {
                VLog.d("EasyTransferBinder", "dataBackupRestore.onBackup");
                // A backup that ran (true) reports its own end; false means none ran and falls
                // through to -1.
                if (EasyTransferBinder.getDataBackupRestore(this.this$0).onBackup(this.this$0.callback, type)) {
                    return;
                }
            }
            // Reached when the object is null, onInit returns false, or onBackup returns false.
            this.this$0.callback.onFinish(-1);
        } catch (Exception e) {
            VLog.e("EasyTransferBinder", "error in backupAsyncWithEncrypt thread ", e);
            // Any exception from onInit or onBackup is logged at error level and reported as -1.
            this.this$0.callback.onFinish(-1);
        }
    }
}
