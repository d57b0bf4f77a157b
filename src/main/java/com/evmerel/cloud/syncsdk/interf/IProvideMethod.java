/*
 * Handles one method call given as a bundle, answering through the callback.
 */
package com.evmerel.cloud.syncsdk.interf;

import android.os.Bundle;

import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;

public interface IProvideMethod {
    void invoke(Bundle bundle, CloudSyncSdkCallBack callBack);
}
