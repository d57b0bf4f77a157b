/*
 * Mutable export outcome: code stays 0 until filled, then becomes 1 with a list or -1 without one.
 */
package com.vivo.lorlefen.credential.viewmodels

data class ExportResult(
  var code: Int = 0,
  var data: List<Any?>? = null,
)
