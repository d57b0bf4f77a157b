/*
 * Builds PasskeyViewModel instances for ViewModelProvider and picks the repository behind them
 * according to device support. When PasskeyUtils reports passkey support, PasskeyService is loaded
 * by name and created through its no-arg constructor, which is made accessible first. Otherwise a
 * single shared CredentialKeyManager is reused, and it is created and stored on first use.
 */
package com.vivo.lorlefen.credential.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vivo.lorlefen.credential.utilities.PasskeyUtils
import app.credential.CredentialKeyManager
import app.credential.CredentialOperations

class PasskeyViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PasskeyViewModel::class.java)) {
            val isSupport = PasskeyUtils.isPasskeySupported()
            return if (isSupport) {
                val passkeyClass =
                    Class.forName("com.vivo.lorlefen.fido.PasskeyService")
                val constructor = passkeyClass.getDeclaredConstructor()
                constructor.setAccessible(true)
                val passkeyService = constructor.newInstance() as CredentialOperations
                PasskeyViewModel(passkeyService) as T
            } else {
                val keyManager = CredentialKeyManager.instance
                    ?: CredentialKeyManager().also { CredentialKeyManager.instance = it }
                PasskeyViewModel(keyManager) as T
            }
        }
        // Any requested class not assignable from PasskeyViewModel ends here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
