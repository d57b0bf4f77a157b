/*
 * Holds the cloud disk server base address and the pre-upload endpoint built on it.
 */
package com.evmerel.cloud.syncsdk.util;

public interface Url {
    /**
     * The forward reference works because SERVER_CLOUD_DISK is a compile-time constant, so
     * PRE_UPLOAD gets its full value.
     */
    String PRE_UPLOAD = Url.SERVER_CLOUD_DISK + "/api/app/meta/sdk/preUpload.do";
	String SERVER_CLOUD_DISK = "https://clouddisk-api.example";
}
