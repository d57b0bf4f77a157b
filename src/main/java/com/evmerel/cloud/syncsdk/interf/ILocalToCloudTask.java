/*
 * SyncCloudServiceImpl calls onCommitFail for a nonzero code, otherwise onCommitResult with the
 * parsed results and cloud maximum version.
 */
package com.evmerel.cloud.syncsdk.interf;

import com.evmerel.cloud.syncsdk.model.CommitResult;

import java.util.List;

/**
 * Receives the cloud's answer to requestUpdateCloud.
 */
public interface ILocalToCloudTask {
    void onCommitResult(List<CommitResult> commitResults, long cloudMaxVersion);

    void onCommitFail(int code, String msg);
}
