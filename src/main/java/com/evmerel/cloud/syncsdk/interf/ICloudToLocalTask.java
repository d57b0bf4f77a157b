/*
 * SyncCloudServiceImpl calls onCloudFail for any nonzero code; otherwise it calls the result
 * method with parsed lists, which are empty when the reply has none.
 */
package com.evmerel.cloud.syncsdk.interf;

import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.DataContent;

import java.util.List;

/**
 * Receives the cloud's answers to getCacheFromCloud and getCompleteDataFromCloud.
 */
public interface ICloudToLocalTask {
    void onCacheResult(List<CacheData> cacheFromCloud, long cloudMaxVersion);

    void onCompleteDataResult(List<DataContent> dataContents);

    void onCloudFail(int code, String msg);
}
