/*
 * Routes the keys returned by an export to the live data of whichever export mode the TA status
 * shows, and posts an error or null when the result is null.
 */
package com.vivo.lorlefen.credential.viewmodels

import com.vivo.lorlefen.credential.fido.TaStatus
import kotlin.collections.emptyList
import app.credential.ExportKeysResult
import com.vivo.lorlefen.credential.data.Credential.Passkey

internal class ExportOnlyStatusCallback(
    private val viewModel: PasskeyViewModel,
) : (ExportKeysResult?) -> Unit {
    override fun invoke(result: ExportKeysResult?) {
        with(viewModel) {
            if (result != null) {
                // An empty result becomes emptyList(), so a success with no keys still reaches
                // observers as an empty list rather than null.
                val passkeys = (result.passkeys as List<Passkey>).takeIf { it.isNotEmpty() } ?: emptyList()
                when (taStatus.get()) {
                    TaStatus.LOCAL_EXPORT -> importLiveData.setValue(
                        ExportResult(data = passkeys)
                    )

                    TaStatus.CLOUD_EXPORT -> shareLiveData.setValue(passkeys)
                    TaStatus.EASY_SHARE_EXPORT -> countLiveData.setValue(passkeys)
                    else -> Unit
                }
            } else {
                when (taStatus.get()) {
                    TaStatus.LOCAL_EXPORT -> importLiveData.setValue(
                        ExportResult(-1, null)
                    )

                    TaStatus.CLOUD_EXPORT -> shareLiveData.setValue(null)
                    TaStatus.EASY_SHARE_EXPORT -> countLiveData.setValue(null)
                    else -> Unit
                }
            }
            // This runs for both outcomes and for every status, and it passes true even when the
            // result was null.
            setTransportActive(true)
        }
    }
}
