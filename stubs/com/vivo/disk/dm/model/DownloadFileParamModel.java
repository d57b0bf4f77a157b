// Stand-in for the cloud-disk SDK's download request (com.vivo.disk), an outside library.
package com.vivo.disk.dm.model;

public class DownloadFileParamModel {
    String metaId;
    String savePath;
    String source;

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMetaId() {
        return metaId;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSource() {
        return source;
    }
}
