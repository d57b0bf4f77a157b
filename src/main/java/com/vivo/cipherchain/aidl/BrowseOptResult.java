package com.vivo.cipherchain.aidl;

/**
 * Reply of a browser IPC call, sent back as JSON: the return code and, for queries, the found
 * infos.
 */
public class BrowseOptResult<T> {
    private int retCode;
    private T optResult;

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setOptResult(T optResult) {
        this.optResult = optResult;
    }
}
