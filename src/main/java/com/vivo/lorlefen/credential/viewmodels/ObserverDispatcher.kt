/*
 * Wraps a function as a LiveData Observer, passing each changed value straight to that function.
 */
package com.vivo.lorlefen.credential.viewmodels

import androidx.lifecycle.Observer

internal class ObserverDispatcher(

  private val kind: Int,

  private val callback: (Any?) -> Unit,

  ) : Observer<Any?> {

  override fun onChanged(value: Any?) {
    callback(value)
  }
}
