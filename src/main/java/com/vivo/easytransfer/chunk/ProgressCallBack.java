package com.vivo.easytransfer.chunk;

/**
 * Progress of one backup or restore, as the transfer host is told of it.
 */
public interface ProgressCallBack {
    void onStart(int code);

    void onProgressCount(long totalCount, long currentCount);

    void onProgressSize(long totalSize, long currentSize);

    void onFinish(int code);
}
