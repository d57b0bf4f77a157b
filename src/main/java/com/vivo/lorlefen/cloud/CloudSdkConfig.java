package com.vivo.lorlefen.cloud;

/**
 * Whether the installed cloud app can sync this app's passwords; set once by CloudSyncManager.
 */
public final class CloudSdkConfig {
    public static volatile boolean supported;
}
