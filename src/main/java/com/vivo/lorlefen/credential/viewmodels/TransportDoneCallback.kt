/*
 * Marks the transport inactive once it finishes, whatever the success flag says.
 */
package com.vivo.lorlefen.credential.viewmodels

internal class TransportDoneCallback(
    private val viewModel: PasskeyViewModel,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        viewModel.setTransportActive(false)
    }
}
