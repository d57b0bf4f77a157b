/*
 * Answer to a bind request: the account uuid, or a code and message.
 */
package com.evmerel.cloud.syncsdk.interf;

public interface IBindServiceListener {
    void onSuccess(String uuid);

    void onFail(int code, String msg);
}
