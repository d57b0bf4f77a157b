/*
 * Acts as a Credential Manager provider for passkeys by forwarding begin-create and begin-get
 * requests to an external FIDO client service. Each handler returns an empty response when
 * passkeys are unsupported, when no public-key request is present or when binding throws.
 * Otherwise it reports the caller's package and signer hash, then binds with a connection that
 * holds a CredentialResultConsumer, which answers the framework callback later. Clearing state
 * reports success at once, and a private helper reads a stored list from SharedPreferences.
 */
package com.vivo.lorlefen.credentialmanager

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import android.os.OutcomeReceiver

import androidx.annotation.RequiresApi
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.provider.BeginCreateCredentialRequest
import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption
import androidx.credentials.provider.CredentialProviderService
import androidx.credentials.provider.ProviderClearCredentialStateRequest

import com.vivo.lorlefen.credential.utilities.PasskeyUtils
import com.vivo.lorlefen.fido.CredentialQueryConnection
import com.vivo.lorlefen.fido.QueryServiceConnection
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CipherUtils
import com.vivo.lorlefen.utils.CollectDataUtils
import com.vivo.lorlefen.utils.CommonUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

@RequiresApi(34)
class LorlefenCredentialProviderService : CredentialProviderService(){

    companion object{
        /**
         * CredentialResultConsumer also reads this value, where it selects the get branch.
         */
        const val DEFAULT_TYPE = 0
        private const val TAG = "FidoClient"
        /**
         * Together with FIDO_PACKAGE_SERVICE, this names the explicit component that both handlers
         * bind to.
         */
        private const val FIDO_PACKAGE_NAME = "com.fido.client"
        private const val FIDO_PACKAGE_SERVICE = "com.fido.fido2.ui.CredProviderService"
    }

    /**
     * The SupervisorJob keeps one failed child from cancelling the scope; only
     * handleGetPasskeyQuery launches into it.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @RequiresApi(34)
    override fun onBeginCreateCredentialRequest(
        request: BeginCreateCredentialRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<BeginCreateCredentialResponse, CreateCredentialException>
    ) {
        CipherLog.debug("onBeginCreateCredentialRequest")
        // Only public-key create requests are handled; any other request type, like a device
        // without passkey support, gets a response with no entry.
        when (request) {
            is BeginCreatePublicKeyCredentialRequest -> {
                if (!PasskeyUtils.isPasskeySupported()) {
                    CipherLog.debug("passkey not support")
                    callback.onResult(BeginCreateCredentialResponse())
                    return
                }

                // 上报调用方应用信息
                val startTime = System.nanoTime()
                // Kind 1 is not DEFAULT_TYPE, so the consumer takes its create branch and casts
                // request to BeginCreatePublicKeyCredentialRequest on slow calls.
                val resultConsumer = CredentialResultConsumer(callback, startTime, request, 1)
                // Reporting is skipped when app info, signing info or signers are absent or the
                // package name is empty. "1" tags a create call, and the get handler uses "2".
                request.callingAppInfo?.let{

                    val packageName = it.packageName
                    if (packageName.isNotEmpty()) {
                        it.signingInfo?.let {
                            // Only the first signer is hashed, and getOrNull keeps an empty signer
                            // array from throwing.
                            val signature = it.apkContentsSigners?.getOrNull(0)
                            signature?.let {
                                CollectDataUtils.reportPackageType("1", packageName, CommonUtil.sha256Hex(it.toByteArray()))
                            }
                        }
                    }
                }

                // The connection carries the consumer, so the callback is answered later through
                // it, not by this method, which returns once bindService is called.
                val connect = CredentialQueryConnection(request, resultConsumer, this)
                try {
                    bindService(Intent().setPackage(FIDO_PACKAGE_NAME)
                        .setComponent(ComponentName(FIDO_PACKAGE_NAME, FIDO_PACKAGE_SERVICE)),
                        connect, Context.BIND_AUTO_CREATE)
                } catch (e : Exception) {
                    // A bind that throws never reaches the consumer, so an empty response is sent
                    // here so the caller is not left waiting.
                    CipherLog.error(TAG, "queryCredentials create bind err:" + e.message)
                    CipherUtils.reportFfpmTrouble("10093_18", "10093_18_1", "queryCredentials create >> bindService exception msg = ${e.message}")
                    callback.onResult(BeginCreateCredentialResponse())
                }
                CipherLog.info("onBeginCreateCredentialRequest end")
            }

            else -> callback.onResult(BeginCreateCredentialResponse())
        }
    }

    override fun onBeginGetCredentialRequest(
        request: BeginGetCredentialRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<BeginGetCredentialResponse, GetCredentialException>
    ) {
        CipherLog.debug("onBeginGetCredentialRequest")
        if (!PasskeyUtils.isPasskeySupported()) {
            CipherLog.debug("passkey not support")
            callback.onResult(BeginGetCredentialResponse())
            return
        }

        var candidate : BeginGetPublicKeyCredentialOption? = null
        // Only the first public-key option is forwarded; any later options are ignored.
        for (option in request.beginGetCredentialOptions){
            if (option is BeginGetPublicKeyCredentialOption){
                candidate = option
                break
            }
        }
        // fido only accepts getPasskey requests: the others get a response with no entry
        candidate ?: return callback.onResult(BeginGetCredentialResponse())

        // 上报调用方应用信息
        val startTime = System.nanoTime()
        // The consumer takes its get branch, and candidate becomes the payload whose requestJson
        // is reported on slow calls.
        val resultConsumer = CredentialResultConsumer(callback, startTime, candidate, DEFAULT_TYPE)
        request.callingAppInfo?.let{

            val packageName = it.packageName
            if (packageName.isNotEmpty()) {
                it.signingInfo?.let {
                    val signature = it.apkContentsSigners?.getOrNull(0)
                    signature?.let {
                        CollectDataUtils.reportPackageType("2", packageName, CommonUtil.sha256Hex(it.toByteArray()))
                    }
                }
            }
        }
        // Unlike the create path, the chosen option is passed along with the whole request.
        val connect = QueryServiceConnection(request, this, candidate, resultConsumer)
        try {
            bindService(Intent().setPackage(FIDO_PACKAGE_NAME)
                .setComponent(ComponentName(FIDO_PACKAGE_NAME, FIDO_PACKAGE_SERVICE)),
                connect, Context.BIND_AUTO_CREATE)
        } catch (e : Exception) {
            CipherLog.error(TAG, "queryCredentials get bind err:" + e.message)
            CipherUtils.reportFfpmTrouble("10093_18", "10093_18_2", "queryCredentials get >> bindService exception msg = ${e.message}")
            callback.onResult(BeginGetCredentialResponse())
        }
    }

    /**
     * The passkeys' state lives in the FIDO client, so there is nothing to clear here.
     */
    override fun onClearCredentialStateRequest(
        request: ProviderClearCredentialStateRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<Void?, ClearCredentialException>
    ) {
        CipherLog.debug("onClearCredentialStateRequest")
        callback.onResult(null)
    }

    /**
     * Runs loadCredentialSet on the IO scope and blocks the calling thread in runBlocking until it
     * finishes.
     */
    private fun handleGetPasskeyQuery(): List<Any> {
        val deferredCredentials = serviceScope.async {
            loadCredentialSet(this@LorlefenCredentialProviderService)
        }
        val credentials = runBlocking { deferredCredentials.await() }
        return credentials
    }

    // 从perf存储中获取credentialSet
    private fun loadCredentialSet(context: Context): List<Any> {
        // The preferences file is named after the app's own package.
        val perf = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        val json = perf.getString("PERF_CREDENTIAL_SET", "") ?: ""
        // A missing key and a stored empty string both end here with an empty list, without
        // calling Gson.
        if (json.isEmpty()) {
            return ArrayList()
        }
        val gson = com.google.gson.Gson()
        // PasskeyListTypeToken supplies the generic list type; malformed JSON makes Gson throw
        // JsonSyntaxException out of this method.
        val list: List<Any> = gson.fromJson(json, PasskeyListTypeToken().type)
        return list
    }
}
