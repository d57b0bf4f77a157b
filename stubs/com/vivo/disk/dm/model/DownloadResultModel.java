// Stand-in for the cloud-disk SDK's download result (com.vivo.disk), an outside library.
package com.vivo.disk.dm.model;

public class DownloadResultModel {
    private final int status;
    private final String msg;
    private final String metaId;
    private final String filePath;
    private final String fileName;

    public DownloadResultModel(int status, String msg, String metaId, String filePath, String fileName) {
        this.status = status;
        this.msg = msg;
        this.metaId = metaId;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getMetaId() {
        return metaId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
