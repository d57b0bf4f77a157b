/*
 * Receives an OperateResult and either relays it to a wrapped Consumer when param is 0, or, for
 * any other param, completes a Boolean future.
 */
package com.vivo.lorlefen.credential.viewmodels

import cloud.obderia.OperateResult
import java.util.concurrent.CompletableFuture
import java.util.function.Consumer

internal class DeleteResultConsumer(

  private val ret: Any?,

  private val param: Int

) : Consumer<Any?> {

  override fun accept(msg: Any?) {
    when (param) {
      0x0 -> (ret as Consumer<Any?>).accept(msg as OperateResult)

      else -> accept(msg as OperateResult, ret as CompletableFuture<Boolean>)
    }
  }

  @Suppress("UNUSED_PARAMETER", "IJ_NOT_NULL_PARAM_STATUS")
  private fun accept(
    result: OperateResult,
    future: CompletableFuture<Boolean>
  ) {
    // Only code 0 completes with true. Every other code completes with false rather than failing
    // the future.
    if (result.code == 0x0) {
      future.complete(true)
    } else {
      future.complete(false)
    }
  }
}
