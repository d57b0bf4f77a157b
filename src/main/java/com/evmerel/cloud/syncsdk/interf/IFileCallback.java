package com.evmerel.cloud.syncsdk.interf;

import com.evmerel.cloud.syncsdk.model.transform.FileInfo;

/**
 * Progress of one file upload or download: started under a task id, then success or failure.
 */
public interface IFileCallback {
    void onStart(String fileName, String filePath, long taskId);

    void onSuccess(FileInfo fileInfo);

    void onFail(String fileName, String filePath, int code, String msg);
}
