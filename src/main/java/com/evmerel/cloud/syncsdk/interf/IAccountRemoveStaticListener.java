package com.evmerel.cloud.syncsdk.interf;

/**
 * Told when the cloud account that the local sync state belongs to is gone.
 */
public interface IAccountRemoveStaticListener {
    void onAccountRemove();
}
