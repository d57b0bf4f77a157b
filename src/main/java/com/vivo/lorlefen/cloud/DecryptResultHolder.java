/*
 * Mutable holder through which a decrypt callback hands its ByteResult back to a thread waiting on
 * a latch.
 */
package com.vivo.lorlefen.cloud;

import app.e2ee.ByteResult;

public final class DecryptResultHolder {

    public ByteResult result;

    public int code;

    public String message;

}
