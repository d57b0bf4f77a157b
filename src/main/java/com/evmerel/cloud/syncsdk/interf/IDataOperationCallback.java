package com.evmerel.cloud.syncsdk.interf;

import java.util.List;

/**
 * Answer of a data handler: either a list (CommitResult, LocalCompareInfo or DataContent, by
 * operation) or an error.
 */
public interface IDataOperationCallback {
    void onResult(List<?> list);

    void onError(int code, String msg);
}
