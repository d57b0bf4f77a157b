package com.vivo.lorlefen.cloud

import vivo.util.VLog

// Runs one of several deferred cloud-sync actions, selected by taskType.
class CloudSdkTask : Runnable {

    /**
     * 0 queries both switches, 1 clears the pending flag, 2 logs a failed password sync; other
     * values do nothing.
     */
    val taskType: Int
    val target: Any

    constructor(code: Int, errorMsg: String) {
        // Type 2 keeps only the message.
        taskType = 2
        target = errorMsg
    }

    constructor(manager: CloudSyncManager, scope: Int) {
        taskType = scope
        target = manager
    }

    override fun run() {
        when (taskType) {
            0 -> {
                (target as CloudSyncManager).queryPasswordSwitch("1")
                target.queryPassKeySwitch("1")
            }
            1 -> {
                // compareAndSet warns only if the flag was still set, and clears it exactly once.
                if ((target as CloudSyncManager).switchStatusPending.compareAndSet(true, false)) {
                    VLog.w("CloudSdkCompat", "invoke the setSyncSwitch with a delay of more than 1.5 seconds.")
                }
            }
            2 -> VLog.w("CloudSdkCompat", "password sync fail: $target")
        }
    }
}
