/*
 * Runs a restore as a Runnable: the object from getDataBackupRestore is initialised with the
 * application Context and mode 3, then onRestore gets the binder's callback. A null object, a
 * false onInit or any exception ends in onFinish(-1) on that callback.
 */
package com.vivo.easytransfer.binder;

import vivo.util.VLog;

class RestoreTask implements Runnable {

    final  EasyTransferBinder this$0;

    public RestoreTask(EasyTransferBinder binder) {
        this.this$0 = binder;
    }

    @Override
    public void run() {
        try {
            // getDataBackupRestore is read again for each use instead of being held in a local.
            if (EasyTransferBinder.getDataBackupRestore(this.this$0) != null && EasyTransferBinder.getDataBackupRestore(this.this$0).onInit(EasyTransferBinder.getContext(this.this$0).getApplicationContext(), 3)) {
                EasyTransferBinder.getDataBackupRestore(this.this$0).onRestore(EasyTransferBinder.getCallback(this.this$0));
            } else {
                EasyTransferBinder.getCallback(this.this$0).onFinish(-1);
            }
        } catch (Exception e) {
            VLog.e("EasyTransferBinder", "error in restoreAsync ", e);
            EasyTransferBinder.getCallback(this.this$0).onFinish(-1);
        }
    }
}
