/*
 * Blocks on a pair of futures from a share task and turns their outcome into one value chosen by
 * mode. Mode 0 gives the exported passkeys as JSON strings, 1 gives an import success flag, and
 * any other value gives an ExportResult. Each mode first waits for the request future to report a
 * Boolean, then waits for the result future. Timeouts and failures of either wait are logged and
 * mapped to that mode's fallback value.
 */
package com.vivo.lorlefen.trans

import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.credential.viewmodels.ExportResult
import com.vivo.lorlefen.utils.CipherLog
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.function.Supplier

private const val TAG = "TransferPasskeyCompat"
/**
 * The request wait of 15 s plus the result wait of 120 s means one get can block for up to 135 s.
 */
private const val TIMEOUT_REQUEST_MS = 15000L
private const val TIMEOUT_RESULT_MS = 120000L

class ShareTaskSupplier(
    private val mode: Int,
    private val requestFuture: CompletableFuture<*>?,
    private val resultFuture: CompletableFuture<*>?
) : Supplier<Any?> {

    override fun get(): Any? =
        when (mode) {
            0 -> {
                val reqOk = try {
                    requestFuture!!.get(TIMEOUT_REQUEST_MS, TimeUnit.MILLISECONDS) as Boolean
                } catch (e: Exception) {
                    CipherLog.error(TAG, "startShareExportTask request failed : ${e.javaClass.simpleName}, msg : ${e.message}")
                    // If the wait failed, reqOk is the negation of cancel. A still-pending request
                    // is cancelled, which gives false. A request that already completed
                    // (exceptionally, or with a non-Boolean value) cannot be cancelled, so this
                    // gives true and the result is still awaited.
                    !requestFuture!!.cancel(true)
                }
                if (reqOk) {
                    try {
                        resultFuture!!.get(TIMEOUT_RESULT_MS, TimeUnit.MILLISECONDS) as List<Credential.Passkey>?
                    } catch (e: Exception) {
                        CipherLog.error(TAG, "startShareExportTask result failed : ${e.javaClass.simpleName}, msg : ${e.message}")
                        null
                    }?.let { passkeys ->
                        CipherLog.info("startShareExportTask passkey size = ${passkeys.size}")
                        // Each passkey is reduced to its json string; a null list stays null and
                        // is logged below.
                        passkeys.map { it.json }.toCollection(ArrayList())
                    }.also {
                        if (it == null) {
                            CipherLog.info("startShareExportTask passkey is null")
                        }
                    }
                } else {
                    null
                }
            }
            1 -> {
                val reqOk = try {
                    requestFuture!!.get(TIMEOUT_REQUEST_MS, TimeUnit.MILLISECONDS) as Boolean
                } catch (e: Exception) {
                    CipherLog.error(TAG, "startShareImportTask request failed : ${e.javaClass.simpleName}, msg : ${e.message}")
                    !requestFuture!!.cancel(true)
                }

                if (reqOk) {
                    try {
                        // The double-bang makes a null result throw, and the catch turns that into
                        // false.
                        resultFuture!!.get(TIMEOUT_RESULT_MS, TimeUnit.MILLISECONDS)!! as Boolean
                    } catch (e: Exception) {
                        CipherLog.error(TAG, "startShareImportTask result failed : ${e.javaClass.simpleName}, msg : ${e.message}")
                        false
                    }
                } else {
                    false
                }
            }
            else -> {
                val reqOk = try {
                    requestFuture!!.get(TIMEOUT_REQUEST_MS, TimeUnit.MILLISECONDS) as Boolean
                } catch (e: Exception) {
                    CipherLog.error(TAG, "startShareLocalExportTask request failed : ${e.javaClass.simpleName}, msg : ${e.message}")
                    !requestFuture!!.cancel(true)
                }

                if (reqOk) {
                    try {
                        resultFuture!!.get(TIMEOUT_RESULT_MS, TimeUnit.MILLISECONDS) as ExportResult
                    } catch (e: Exception) {
                        CipherLog.error(TAG, "startShareLocalExportTask result failed : ${e.javaClass.simpleName}, msg : ${e.message}")
                        // -1 with no data is the failure ExportResult used on every error path of
                        // this mode.
                        ExportResult(-1, null)
                    }
                } else {
                    ExportResult(-1, null)
                }
            }
        }
}
