/*
 * Calls cancel() on the object from getDataBackupRestore only after onInit with the application
 * Context and mode 6 returns true.
 */
package com.vivo.easytransfer.binder;

class CancelTask implements Runnable {

    final EasyTransferBinder this$0;

    public CancelTask(EasyTransferBinder binder) {
        this.this$0 = binder;
    }

    @Override
    public void run() {
        try {
            // A null object or a false onInit does nothing; exceptions are only printed, never
            // reported.
            if (!(EasyTransferBinder.getDataBackupRestore(this.this$0) == null || !EasyTransferBinder.getDataBackupRestore(this.this$0).onInit(EasyTransferBinder.getContext(this.this$0).getApplicationContext(), 6))) {
                EasyTransferBinder.getDataBackupRestore(this.this$0).cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
