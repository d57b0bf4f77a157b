// Stand-in for the cloud-disk SDK's download listener (com.vivo.disk), an outside library.
package com.vivo.disk.dm.listener;

import com.vivo.disk.dm.model.DownloadResultModel;

public interface IDownloadResultCallback {
    void downloadResult(DownloadResultModel downloadResultModel);
}
