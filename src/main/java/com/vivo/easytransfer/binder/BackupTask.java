/*
 * Runs a backup as a Runnable: the object from getDataBackupRestore is initialised with the
 * application Context and mode 2, then onBackup gets the binder's callback. A null object, a false
 * onInit or any exception ends in onFinish(-1) on that callback.
 */
package com.vivo.easytransfer.binder;

import vivo.util.VLog;

class BackupTask implements Runnable {

    final  EasyTransferBinder this$0;

    public BackupTask(EasyTransferBinder binder) {
        this.this$0 = binder;
    }

    @Override
    public void run() {
        try {
            // getDataBackupRestore is read anew for each use, so the null check and the later
            // calls each fetch it from the binder.
            if (EasyTransferBinder.getDataBackupRestore(this.this$0) != null && EasyTransferBinder.getDataBackupRestore(this.this$0).onInit(EasyTransferBinder.getContext(this.this$0).getApplicationContext(), 2)) {
                EasyTransferBinder.getDataBackupRestore(this.this$0).onBackup(EasyTransferBinder.getCallback(this.this$0));
            } else {
                EasyTransferBinder.getCallback(this.this$0).onFinish(-1);
            }
        } catch (Exception e) {
            VLog.e("EasyTransferBinder", "error in backupAsync thread ", e);
            EasyTransferBinder.getCallback(this.this$0).onFinish(-1);
        }
    }
}
