package com.vivo.easytransfer.chunk;

/**
 * Progress of an encrypted backup or restore: counts of the data that is not encrypted and of the
 * data that is, as the transfer host is told of them.
 */
public interface ProgressCallBackWithEncrypt {
    void onStart(int code);

    void onProgressEncryptNot(long total, long current);

    void onProgressEncryptOnly(long total, long current);

    void onFinish(int code);
}
