/*
 * Immutable value holding a count, a label and a toast flag.
 */
package com.vivo.lorlefen.credential.viewmodels

data class DeleteResult(@JvmField val count: Int, @JvmField val label: String, @JvmField val toast: Boolean)
