// Stand-in for the cloud-disk SDK's upload result (com.vivo.disk), an outside library.
package com.vivo.disk.um.model;

public class UploadedResultModel {
    private final int status;
    private final String msg;
    private final String metaId;
    private final String md5;
    private final String filePath;

    public UploadedResultModel(int status, String msg, String metaId, String md5, String filePath) {
        this.status = status;
        this.msg = msg;
        this.metaId = metaId;
        this.md5 = md5;
        this.filePath = filePath;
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

    public String getMd5() {
        return md5;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String toString() {
        return "UploadedResultModel{status=" + status + ", metaId=" + metaId + ", md5=" + md5 + ", filePath="
                + filePath + ", msg=" + msg + "}";
    }
}
