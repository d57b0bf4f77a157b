/*
 * Adapts an asynchronous callback into a Consumer whose behaviour is picked by sort. With 0, a
 * delete OperateResult goes to handleDeleteResult along with the view model and a downstream
 * consumer. Any other sort fills an ExportResult from a list and completes its future.
 */
package com.vivo.lorlefen.credential.viewmodels

import cloud.obderia.OperateResult
import java.util.concurrent.CompletableFuture
import java.util.function.Consumer

internal class CredentialListConsumer(

  private val sort: Int,

  private val vm: Any?,

  private val value: Any?

) : Consumer<Any?> {

  override fun accept(msg: Any?) {
    // The casts rely on constructor arguments matching sort, and a mismatch throws
    // ClassCastException.
    when (sort) {
      0x0 -> handleDeleteResult(
        vm as PasskeyViewModel,
        value as Consumer<Any?>,
        msg as OperateResult
      )

      else -> accept(vm as ExportResult, value as CompletableFuture<ExportResult>, msg as List<Any?>?)
    }
  }

  @Suppress("UNUSED_PARAMETER")
  private fun accept(
    ret: ExportResult,
    future: CompletableFuture<ExportResult>,
    result: List<Any?>?
  ) {
    // A null list gives code -1 and no data. A non-null list, even an empty one, gives code 1.
    if (result == null) {
      ret.code = -1
      ret.data = null
    } else {
      if (result.isEmpty()) {
        ret.data = emptyList<Any>()
      } else {
        ret.data = result
      }
      ret.code = 1
    }
    future.complete(ret)
  }
}
