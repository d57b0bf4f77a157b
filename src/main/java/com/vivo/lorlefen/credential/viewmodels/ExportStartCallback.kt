/*
 * Handles the list of credential ids gathered at the start of an export, branching on the current
 * TA status. A null list posts a failure to that mode's live data, and an empty list posts an
 * empty result; both then call setTransportActive(false). Otherwise the transport is started for
 * that mode. Cloud export also needs a request payload, and it fails the same way when none can be
 * built.
 */
package com.vivo.lorlefen.credential.viewmodels

import com.vivo.lorlefen.credential.fido.TaStatus
import vivo.util.VLog

internal class ExportStartCallback(private val viewModel: PasskeyViewModel) : (List<String>?) -> Unit {
    override fun invoke(ids: List<String>?) {
        with(viewModel) {
            when (taStatus.get()) {
                TaStatus.LOCAL_EXPORT -> {
                    // Null means the id query failed, so an ExportResult with code -1 is posted.
                    if (ids == null) {
                        importLiveData.setValue(ExportResult(-1, null))
                        setTransportActive(false)
                        return
                    }
                    // With no credentials, an empty success result is posted and no transport
                    // starts.
                    if (ids.isEmpty()) {
                        importLiveData.setValue(ExportResult(data = emptyList()))
                        setTransportActive(false)
                        return
                    }
                    repo.startTransport(TaStatus.LOCAL_EXPORT, ByteArray(0))
                }

                TaStatus.CLOUD_EXPORT -> {
                    if (ids == null) {
                        shareLiveData.setValue(null)
                        setTransportActive(false)
                        return
                    }
                    if (ids.isEmpty()) {
                        shareLiveData.setValue(emptyList())
                        setTransportActive(false)
                        return
                    }
                    // Only the cloud export path sends a payload; the local and easy-share exports
                    // pass an empty byte array.
                    val payload = PasskeyViewModel.buildRequestPayload()
                    if (payload != null) {
                        repo.startTransport(TaStatus.CLOUD_EXPORT, payload)
                    } else {
                        shareLiveData.setValue(null)
                        VLog.w(TAG, "cloudExport inputData inputData == null")
                        setTransportActive(false)
                    }

                }

                // Null posts null and empty posts an empty list, matching the cloud branch but
                // targeting countLiveData.
                TaStatus.EASY_SHARE_EXPORT -> {
                    if (ids == null) {
                        countLiveData.setValue(null)
                        setTransportActive(false)
                        return
                    }
                    if (ids.isEmpty()) {
                        countLiveData.setValue(emptyList())
                        setTransportActive(false)
                        return
                    }
                    repo.startTransport(TaStatus.EASY_SHARE_EXPORT, ByteArray(0))
                }

                else -> {
                    //Do nothing
                }
            }
        }
    }
}
