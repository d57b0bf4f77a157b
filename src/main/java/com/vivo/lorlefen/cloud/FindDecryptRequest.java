/*
 * Decrypt request carrying a public key, DEK key id, payload and extra text. It is valid only with
 * a non-empty key id, a non-null key and the base checks passing.
 */
package com.vivo.lorlefen.cloud;

import app.e2ee.RequestParams;

import android.text.TextUtils;

import java.util.Arrays;

public final class FindDecryptRequest
        extends RequestParams {

    public byte[] pk;

    public String dekKeyId;

    public byte[] data;

    public String extra;

    @Override
    public final boolean isValid() {
        // data and extra are not checked, so a null payload still passes.
        return !TextUtils.isEmpty(this.dekKeyId) && this.pk != null && super.isValid();
    }

    @Override
    public final String toString() {
        return "FindDecryptRequest{mDEKKeyId='" + this.dekKeyId + '\'' + ", mPk=" + Arrays.toString(this.pk) + ", mData=" + Arrays.toString(this.data) + '}';
    }
}
