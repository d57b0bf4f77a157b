package com.vivo.lorlefen.cloud;

/**
 * The decrypt callback fills in result before releasing the latch. Nothing shown here writes code
 * or message.
 */
public final class DecryptResultHolder {

    public E2EECloudApi.ByteResult result;

    public int code;

    public String message;

}
