package com.evmerel.cloud.syncsdk.interf;

import com.evmerel.cloud.syncsdk.model.UploadCloudDataModel;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.model.transform.ReportSyncProgressModel;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * @Desc ISyncCloudService
 **/
public interface ISyncCloudService {
    /**
     * 获取psuedo_id帐号UUID
     *
     * @param sdkCallBack
     */
    void getAccountUuid(SdkCallBack<String> sdkCallBack);

    /**
     * 设置模块自动同步开关
     *
     * @param module      用于同步模块
     * @param enable      用于同步模块开关
     * @param sdkCallBack
     */
    void setModuleAutoSwitch(int module, boolean enable, SdkCallBack<Boolean> sdkCallBack);

    /**
     * 开始同步  在启动同步方法中需封装起线程到子线程，避免阻塞
     *
     * @param moduleId     模块id
     * @param syncType     同步类型
     * @param pseudoUuid   pseudo_id为ID类型下的uuid
     * @param syncCallback 同步任务回调接口
     */
    void startSync(int moduleId, int syncType, String pseudoUuid, ISyncCallback syncCallback);

    /**
     * 上报同步进度接口
     */
    void reportSyncProgress(ReportSyncProgressModel model);

    /**
     * 请求上传本地数据到云端
     *
     * @param module       模块id
     * @param currentMaxId 本地当前最大版本号
     * @param localDataSet 本地需要上传的数据
     * @param isChunked    是否走分片上传逻辑
     * @param task         上传任务
     * @param uuid         uuid
     * @throws IOException 上传本地数据到云端，通过http请求服务器，若发生网络异常时通常会
     *                     抛出IOException异常，需要外层方法抛出异常或捕获异常
     */
    void requestUpdateCloud(int module,
                            long currentMaxId, List<UploadCloudDataModel> localDataSet,
                            boolean isChunked, ILocalToCloudTask task, String uuid) throws IOException;

    /**
     * 获取cloud层的业务制定版本的缓存数据
     *
     * @param module    模块id
     * @param targetId  目标云端版本号
     * @param task      同步任务
     * @param pseudo_id uuid
     */
    void getCacheFromCloud(int module, long targetId, ICloudToLocalTask task, String pseudo_id);

    /**
     * 从云端获取指定版本的全量数据,网络抛出IOException时，该方法抛出IO异常，由外层捕获处理
     *
     * @param module  模块id
     * @param guids   指定guid
     * @param endId   目标云端版本号
     * @param task    同步任务
     * @param pseudoId uuid
     */
    void getCompleteDataFromCloud(int module, List<Long> guids, long endId, ICloudToLocalTask task, String pseudoId)
            throws IOException;

    /**
     * @param module     模块id
     * @param fileInfo   文件信息
     * @param pseudo_id  uuid
     * @param sdkCallBack 回调
     */
    void pushFileToCloud(int module, FileInfo fileInfo, String pseudo_id, SdkCallBack<FileInfo> sdkCallBack);

    /*
     * @param module     模块id
     * @param fileInfo   文件信息
     * @param pseudo_id  uuid
     * @param sdkCallBack 回调
     */
    void getFileFromCloud(int module, FileInfo fileInfo, String pseudo_id, SdkCallBack<FileInfo> sdkCallBack);

    /**
     * Asks the cloud side to deduplicate the given guids of a module. The outcome comes back
     * through sdkCallBack, not as a return value.
     */
    void doServerDeduplicate(int module, List<Long> guids, SdkCallBack<Boolean> sdkCallBack);

    /**
     * Reports one record, identified by data class and local id, for the given pseudo id and
     * device. The result comes back through traCallBack.
     */
    void doTraceReportData(int dataClass, String localId, String pseudoId, String deviceId, SdkCallBack<Boolean> traCallBack);

    /**
     * Both int values are passed through as given, and the outcome is delivered through
     * sdkCallBack.
     */
    void setCloudNetType(int type, int netType, SdkCallBack<Boolean> sdkCallBack);

    /**
     * Sends the caller's JSON for a module and account. The JSON reply goes to sdkCallBack.
     */
    void queryInfo(int module, String uuid, JSONObject json, SdkCallBack<JSONObject> sdkCallBack);

    /**
     * Same callback shape as queryInfo, but keyed by a session id instead of a uuid.
     */
    void queryBigData(int module, String sessionId, JSONObject jsonObject, SdkCallBack<JSONObject> sdkCallBack);
}
