/*
 * Wraps the cloud file client singleton for a module's file attachments: it starts, pauses,
 * resumes and cancels uploads and downloads by task id, checks meta ids and clears stored transfer
 * records. downloadFile and uploadFile build the client's parameter models from a FileInfo and
 * start the transfer. They report onStart with the task id when the client returns zero or above.
 * Later they turn the client's result callback into onSuccess or onFail on the caller's
 * IFileCallback. Results are matched back to their FileInfo, by meta id for downloads and by file
 * path for uploads, and results that do not match are ignored.
 */
package com.evmerel.cloud.syncsdk.util;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.interf.IFileCallback;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;
import com.vivo.disk.CloudFileClient;
import com.vivo.disk.dm.listener.IDownloadResultCallback;
import com.vivo.disk.dm.model.DownloadFileParamModel;
import com.vivo.disk.dm.model.DownloadResultModel;
import com.vivo.disk.um.listener.IUploadedResultCallback;
import com.vivo.disk.um.model.UploadFileParamModel;
import com.vivo.disk.um.model.UploadedResultModel;

public class FileTransferSdkProxy {
    private static final String TAG = "FileTransferSdk";

    /**
     * 取消下载
     *
     * @param downLoadTaskId 任务Id
     */
    public static void cancelDownload(long downLoadTaskId) {
        LogUtil.d(TAG, "cancelDownload: " + downLoadTaskId);
        // The id is the one that downloadFile passes to onStart.
        CloudFileClient.getInstance().cancelDownload(downLoadTaskId);
    }

    /**
     * 取消上传
     *
     * @param uploadTaskId 任务Id
     */
    public static void cancelUpload(long uploadTaskId) {
        LogUtil.d(TAG, "cancelUpload: " + uploadTaskId);
        // The id is the one that uploadFile passes to onStart.
        CloudFileClient.getInstance().cancelUpload(uploadTaskId);
    }

    /**
     * 清理transfersdk数据库
     *
     * @param type 模块的type值
     */
    public static void clearTransferSdkDB(int type) {
        // Modules whose config reports zero or fewer file attachments skip the cleanup entirely.
        if (SyncSdk.getInstance().getConfig(type).getHasFileAttachment() <= 0) {
            return;
        }
        LogUtil.d(TAG, "clearTransferSdkDB: " + type);
        // Upload records and download records for the module's source are both deleted; any
        // exception is only printed, so the caller never sees a failure.
        try {
            String source = SyncSdk.getInstance().getConfig(type).getSource();
            CloudFileClient.getInstance().delUploadFileBySource(source);
            CloudFileClient.getInstance().delDownloadFileBySource(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param fileInfo 待下载的文件信息
     * @description 通过 disk 接口下载文件
     */
    public static void downloadFile(final FileInfo fileInfo, final IFileCallback iFileCallback) {
        // The FileInfo source path becomes the save path; fileInfo is read here before any null
        // check, so it must not be null.
        final String downloadPath = fileInfo.getFileSourcePath();
        LogUtil.i(TAG, "download path:" + downloadPath);
        DownloadFileParamModel downloadFileParamModel = new DownloadFileParamModel();
        downloadFileParamModel.setMetaId(fileInfo.getFileId());
        downloadFileParamModel.setSavePath(downloadPath);
        downloadFileParamModel.setSource(fileInfo.getSource());
        IDownloadResultCallback downloadResultCallback = new IDownloadResultCallback() {
            @Override
            public void downloadResult(DownloadResultModel downloadResultModel) {
                // A null result is dropped without notifying the caller.
                if (downloadResultModel == null) {
                    return;
                }
                LogUtil.i(TAG, "downLoadFileByDisk status = " + downloadResultModel.getStatus() + ",msg:" + downloadResultModel.getMsg());
                // A result whose meta id differs from this file's id, ignoring case, belongs to
                // another download and is skipped.
                if (!StringUtil.equalsIgnoreCase(fileInfo.getFileId(), downloadResultModel.getMetaId())) {
                    LogUtil.w(TAG, "the callback result download file is error! Notice other download process!");
                    return;
                }
                if (iFileCallback == null) {
                    LogUtil.e(TAG, "sdkSyncController, downLoadFileByDisk fail callBack is null");
                    return;
                }
                // On status 200 the FileInfo is updated in place with the client's final path and
                // name before onSuccess, so the caller gets back the same object it passed in.
                if (downloadResultModel.getStatus() == 200) {
                    LogToFileUtil.write("downloadFile success: " + downloadResultModel.getMetaId());
                    LogUtil.i(TAG, "sdkSyncController, downLoadFileByDisk succ, " + downloadResultModel.getFilePath());
                    fileInfo.setFilePath(downloadResultModel.getFilePath());
                    fileInfo.setFileName(downloadResultModel.getFileName());
                    iFileCallback.onSuccess(fileInfo);
                    return;
                }

                int status = downloadResultModel.getStatus();
                String msg = downloadResultModel.getMsg();
                LogToFileUtil.write("download file error status = " + status + ", msg = " + msg);
                LogUtil.e(TAG, "sdkSyncController, downLoadFileByDisk fail, code = " + status + ", msg = " + msg);
                // Failure reports the name and path still held in fileInfo, because they are not
                // overwritten on this path.
                iFileCallback.onFail(fileInfo.getFileName(), fileInfo.getFilePath(), status, msg);
            }
        };
        long downloadTaskId = CloudFileClient.getInstance().startDownload(downloadFileParamModel,
                downloadResultCallback);
        // For a negative task id onStart is skipped, and no other callback is raised here.
        if (downloadTaskId > -1 && iFileCallback != null) {
            iFileCallback.onStart(fileInfo.getFileName(), fileInfo.getFilePath(), downloadTaskId);
        }
    }

    /**
     * 云空间元数据ID是否有效
     *
     * @param metaId 云空间元数据ID
     * @return true：有效，false:无效
     */
    public static boolean isCloudFileMetaIdValid(String metaId) {
        LogUtil.d(TAG, "isCloudFileMetaIdValid: " + metaId);
        return CloudFileClient.getInstance().isCloudFileMetaIdValid(metaId);
    }

    /**
     * 暂停下载
     *
     * @param downLoadTaskId 任务Id
     */
    public static void pauseDownload(long downLoadTaskId) {
        LogUtil.d(TAG, "pauseDownload: " + downLoadTaskId);
        CloudFileClient.getInstance().pauseDownload(downLoadTaskId);
    }

    /**
     * 暂停上传
     *
     * @param uploadTaskId 任务Id
     */
    public static void pauseUpload(long uploadTaskId) {
        LogUtil.d(TAG, "dpauseUpload: " + uploadTaskId);
        CloudFileClient.getInstance().pauseUpload(uploadTaskId);
    }

    /**
     * 恢复下载
     *
     * @param downLoadTaskId 任务Id
     */
    public static void resumeDownload(long downLoadTaskId) {
        LogUtil.d(TAG, "resumeDownload: " + downLoadTaskId);
        CloudFileClient.getInstance().resumeDownload(downLoadTaskId);
    }

    /**
     * 恢复上传
     *
     * @param uploadTaskId 任务Id
     */
    public static void resumeUpload(long uploadTaskId) {
        LogUtil.d(TAG, "resumeUpload: " + uploadTaskId);
        CloudFileClient.getInstance().resumeUpload(uploadTaskId);
    }

    /**
     * @param fileInfo 设置文件上传相关信息
     * @description 通过 disk-sdk 接口上传文件
     */
    public static void uploadFile(final FileInfo fileInfo, IFileCallback fileCallback) {
        // A null FileInfo returns without any callback.
        if (fileInfo == null) {
            return;
        }
        UploadFileParamModel uploadFileParamModel = new UploadFileParamModel();
        uploadFileParamModel.setBizTag(fileInfo.getBizTag());
        uploadFileParamModel.setPath(fileInfo.getFilePath());
        uploadFileParamModel.setSource(fileInfo.getSource());
        uploadFileParamModel.setCategory(fileInfo.getCategory());
        uploadFileParamModel.setRequestFrom(fileInfo.getRequestFrom());
        // The pre-upload endpoint is always the fixed Url.PRE_UPLOAD constant.
        uploadFileParamModel.setPreUploadUrl(Url.PRE_UPLOAD);
        final IFileCallback fileCallBack = fileCallback;
        IUploadedResultCallback uploadResultCallback = new IUploadedResultCallback() {
            @Override
            public void uploadResult(UploadedResultModel uploadedResultModel) {
                if (uploadedResultModel == null) {
                    return;
                }
                // Upload results are matched on the local file path, ignoring case; results for
                // any other path are skipped.
                if (!StringUtil.equalsIgnoreCase(fileInfo.getFilePath(), uploadedResultModel.getFilePath())) {
                    LogUtil.w(TAG, "the callback result upload file is error! Notice other upload process!");
                    return;
                }
                if (fileCallBack == null) {
                    LogUtil.e(TAG, "uploadResult fail callBack is null");
                    return;
                }
                if (uploadedResultModel.getStatus() == 200) {
                    LogUtil.i(TAG, "upload success, uploadResultModel : " + uploadedResultModel.toString());
                    LogToFileUtil.write("uploadFile success: " + uploadedResultModel.getMetaId());
                    // On success the server's meta id becomes the file id, the reported md5
                    // becomes the checksum and the result path is stored as extra info.
                    fileInfo.setFileId(uploadedResultModel.getMetaId());
                    fileInfo.setCheckSum(uploadedResultModel.getMd5());
                    fileInfo.setFileExtraInfo(uploadedResultModel.getFilePath());
                    fileCallBack.onSuccess(fileInfo);
                } else {
                    String msg = "upload file error status = " + uploadedResultModel.getStatus() + ", msg = " + uploadedResultModel.getMsg();
                    LogToFileUtil.write(msg);
                    LogUtil.e(TAG, msg);
                    fileCallBack.onFail(fileInfo.getFileName(), fileInfo.getFilePath(),
                            uploadedResultModel.getStatus(), uploadedResultModel.getMsg());
                    // Failure also clears the client's upload records for the file's whole source,
                    // the same call clearTransferSdkDB makes.
                    CloudFileClient.getInstance().delUploadFileBySource(fileInfo.getSource());
                }
            }
        };
        long uploadTaskId = CloudFileClient.getInstance().startUpload(uploadFileParamModel, uploadResultCallback);
        // Uses the parameter rather than its final copy; both refer to the same callback.
        if (uploadTaskId > -1 && fileCallback != null) {
            fileCallback.onStart(fileInfo.getFileName(), fileInfo.getFilePath(), uploadTaskId);
        }

    }
}
