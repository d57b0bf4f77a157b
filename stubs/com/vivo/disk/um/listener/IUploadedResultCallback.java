// Stand-in for the cloud-disk SDK's upload listener (com.vivo.disk), an outside library.
package com.vivo.disk.um.listener;

import com.vivo.disk.um.model.UploadedResultModel;

public interface IUploadedResultCallback {
    void uploadResult(UploadedResultModel uploadedResultModel);
}
