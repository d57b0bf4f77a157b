/*
 * Continues a transfer once the transport reports whether it started, branching on the TA status.
 * On success, exports read ids from passkeysLiveData and ask the repository to export those keys.
 * Imports instead pass the data stored in their task reference to importKeys, and the results then
 * arrive through the other callbacks. Most failure paths post the mode's failure value to its live
 * data and call setTransportActive with the received flag. Easy-share modes also require
 * AccountUtils.getPasskeyResultCode() to return 0 before going on.
 */
package com.vivo.lorlefen.credential.viewmodels

import cloud.obderia.CloudImport
import cloud.obderia.ShareImport
import com.vivo.lorlefen.credential.fido.TaStatus
import com.vivo.lorlefen.credential.fido.TaskStatus
import com.vivo.lorlefen.utils.CipherLog
import account.security.AccountUtils
import kotlin.collections.emptyList
import vivo.util.VLog

internal class TransportResultCallback(private val viewModel: PasskeyViewModel): (Boolean) ->Unit {
    override fun invoke(success: Boolean) {
        with(viewModel) {
            when (taStatus.get()) {
                TaStatus.LOCAL_EXPORT -> {
                    if (success) {
                        val ids = passkeysLiveData.value
                        if (ids != null && ids.isNotEmpty()) {
                            repo.exportKeys(ids)
                        } else {
                            VLog.w(
                                TAG,
                                "startTransport local export failed id is empty"
                            )
                            // Null posts failure code -1, while an empty list is reported as a
                            // successful export of nothing.
                            if (ids == null) {
                                importLiveData.setValue(ExportResult(-1, null))
                            } else {
                                importLiveData.setValue(ExportResult(data = emptyList()))
                            }
                            // success is true on this path, so the transport is set active rather
                            // than stopped; the failure branch below passes false.
                            setTransportActive(success)
                        }
                    } else {
                        importLiveData.setValue(ExportResult(-1, null))
                        setTransportActive(success)
                    }
                }

                TaStatus.CLOUD_EXPORT -> {
                    if (success) {
                        // This matches the local export branch except that results go to
                        // shareLiveData, where failure is null and an empty id list posts an empty
                        // list.
                        val ids = passkeysLiveData.value
                        if (ids != null && ids.isNotEmpty()) {
                            repo.exportKeys(ids)
                        } else {
                            if (ids == null) {
                                shareLiveData.setValue(null)
                            } else {
                                shareLiveData.setValue(emptyList())
                            }
                            VLog.w(TAG, "startTransport cloud export failed id is empty")
                            setTransportActive(success)
                        }
                    } else {
                        VLog.w(TAG, "startTransport cloud export failed")
                        shareLiveData.setValue(null)
                        setTransportActive(success)
                    }
                }

                TaStatus.CLOUD_IMPORT -> {
                    val cloudImport = taskManager.getExporter(TaskStatus.CLOUD_IMPORT) as CloudImport
                    // The first element of the pending import's triple is the data to import;
                    // without a pending task nothing is imported and no progress value is posted.
                    val importData = cloudImport.taskRef.get()?.first
                    if (importData != null) {
                        if (success) {
                            repo.importKeys(importData)
                        } else {
                            VLog.w(TAG, "startTransport cloud import failed")
                            // A failed transport posts false to progressLiveData and passes false
                            // on.
                            progressLiveData.setValue(success)
                            setTransportActive(success)
                        }
                    } else {
                        VLog.w(TAG, "startTransport error importData = null")
                        setTransportActive(success)
                    }
                }

                TaStatus.EASY_SHARE_EXPORT -> {
                    if (success) {
                        val keys = passkeysLiveData.value
                        if (keys != null && keys.isNotEmpty()) {
                            // The account result code gates easy-share export: any value other
                            // than 0 posts null and leaves the keys unexported.
                            val resultCode = AccountUtils.getPasskeyResultCode()
                            CipherLog.debug("sendPasskeyPrepare export result code = $resultCode")
                            if (resultCode == 0) {
                                repo.exportKeys(keys)
                            }else{
                                countLiveData.setValue(null)
                                setTransportActive(success)
                            }
                        } else {
                            VLog.w(TAG, "startTransport easy share export failed id is empty")
                            // Once the outer null-or-empty check has failed, keys is either null
                            // or empty, so exactly one of these posts runs.
                            if (keys == null) {
                                countLiveData.setValue(null)
                            }else if (keys.isEmpty()) {
                                countLiveData.setValue(emptyList())
                            }
                            setTransportActive(success)
                        }
                    } else {
                        VLog.w(TAG, "startTransport easy share export failed")
                        countLiveData.setValue(null)
                        setTransportActive(success)
                    }
                }

                TaStatus.EASY_SHARE_IMPORT -> {
                    val shareImport = taskManager.getExporter(TaskStatus.EASY_SHARE_IMPORT) as ShareImport
                    val importData = shareImport.taskRef.get()?.first
                    // Unlike cloud import, a missing task reference here still posts false to
                    // statusLiveData.
                    if (importData != null) {
                        if (success) {
                            val resultCode = AccountUtils.getPasskeyResultCode()
                            CipherLog.debug("sendPasskeyPrepare import result code = $resultCode")
                            // Example: a result code of 0 imports the data, while any other code
                            // posts false and calls setTransportActive(true).
                            if (resultCode == 0) {
                                repo.importKeys(importData)
                            }else{
                                statusLiveData.setValue(false)
                                setTransportActive(success)
                            }
                        } else {
                            statusLiveData.setValue(false)
                            setTransportActive(success)
                        }
                    } else {
                        VLog.w(TAG, "startTransport error importData = null")
                        statusLiveData.setValue(false)
                        setTransportActive(success)
                    }
                }

                else -> {
                    //Do nothing
                }
            }
        }
    }
}
