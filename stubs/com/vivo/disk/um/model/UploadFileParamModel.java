// Stand-in for the cloud-disk SDK's upload request (com.vivo.disk), an outside library.
package com.vivo.disk.um.model;

public class UploadFileParamModel {
    String bizTag;
    String path;
    String source;
    String category;
    String requestFrom;
    String preUploadUrl;

    public void setBizTag(String bizTag) {
        this.bizTag = bizTag;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRequestFrom(String requestFrom) {
        this.requestFrom = requestFrom;
    }

    public void setPreUploadUrl(String preUploadUrl) {
        this.preUploadUrl = preUploadUrl;
    }

    public String getPath() {
        return path;
    }

    public String getSource() {
        return source;
    }
}
