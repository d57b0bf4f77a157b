/*
 * Posts an import's success flag to progressLiveData for cloud import or to statusLiveData for
 * easy-share import, then calls setTransportActive(true). Other statuses are ignored.
 */
package com.vivo.lorlefen.credential.viewmodels

import com.vivo.lorlefen.credential.fido.TaStatus

internal class ImportStatusCallback(
    private val viewModel: PasskeyViewModel,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        with(viewModel) {
            when (taStatus.get()) {
                TaStatus.CLOUD_IMPORT -> {
                    progressLiveData.setValue(success)
                    setTransportActive(true)
                }

                TaStatus.EASY_SHARE_IMPORT -> {
                    statusLiveData.setValue(success)
                    setTransportActive(true)
                }

                else -> Unit
            }
        }
    }
}
