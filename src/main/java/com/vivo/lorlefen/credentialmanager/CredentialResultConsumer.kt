/*
 * Passes a response to a Credential Manager begin request's callback and logs how long the request
 * took. kind picks the shape: DEFAULT_TYPE means a get request whose callback expects
 * BeginGetCredentialResponse, and any other value means a create request. A null response becomes
 * an unknown-exception error. Above three seconds the delay is also reported along with the
 * request JSON taken from payload.
 */
package com.vivo.lorlefen.credentialmanager

import android.os.OutcomeReceiver

import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnknownException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption

import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CipherUtils

import java.util.function.Consumer

/**
 * @description 凭证查询(get)与创建(create)请求的结果回调，按 kind 区分
 */
@Suppress("UNCHECKED_CAST")
class CredentialResultConsumer(
    private val callback: OutcomeReceiver<*, *>,
    private val startNanos: Long,
    private val payload: Any?,
    private val kind: Int) : Consumer<Any?> {
    override fun accept(response: Any?) {
        when (kind) {
            LorlefenCredentialProviderService.DEFAULT_TYPE -> {
                val getCallback = callback as OutcomeReceiver<BeginGetCredentialResponse, GetCredentialException>
                // A null response is the only failure signal, and it turns into
                // GetCredentialUnknownException through onError.
                val castedResponse = response as BeginGetCredentialResponse?
                if (castedResponse != null) {
                    getCallback.onResult(castedResponse)
                } else {
                    getCallback.onError(GetCredentialUnknownException())
                }
                // This cast runs after the callback has been answered, so the timing step only
                // affects logging, never the result.
                val option = payload as BeginGetPublicKeyCredentialOption
                // Converts elapsed nanoseconds to seconds. For example, 3_500_000_000 ns gives
                // 3.5, which passes the 3.0 threshold and is reported.
                val costTime = (System.nanoTime() - startNanos) / 1_000_000_000.0
                if (costTime > 3.0) {
                    CipherLog.debug("queryCredentials get invoke${costTime}s exceeding 3 seconds")
                    CipherUtils.reportFfpmTrouble("10093_18", "10093_18_2", "queryCredentials get >>  invoke ${costTime}s exceeding 3 seconds  requestJson = ${option.requestJson}")
                } else {
                    CipherLog.debug("queryCredentials get invoke time = ${costTime}s")
                }
            }

            else -> {
                // Reached for every kind other than DEFAULT_TYPE; the service passes 1 for
                // creates.
                val createCallback = callback as OutcomeReceiver<BeginCreateCredentialResponse, CreateCredentialException>
                val castedResponse = response as BeginCreateCredentialResponse?
                if (castedResponse != null) {
                    createCallback.onResult(castedResponse)
                } else {
                    createCallback.onError(CreateCredentialUnknownException())
                }
                val costTime = (System.nanoTime() - startNanos) / 1_000_000_000.0
                if (costTime > 3.0) {
                    CipherLog.debug("queryCredentials create invoke${costTime}s exceeding 3 seconds")
                    // Unlike the get branch, payload is cast only when the threshold is exceeded,
                    // because only the report needs requestJson.
                    val req = payload as BeginCreatePublicKeyCredentialRequest
                    CipherUtils.reportFfpmTrouble("10093_18", "10093_18_1", "queryCredentials create >>  invoke ${costTime}s exceeding 3 seconds  requestJson = ${req.requestJson}")
                } else {
                    CipherLog.debug("queryCredentials create invoke time = ${costTime}s")
                }
            }
        }
    }
}
