package com.vivo.lorlefen.credential.viewmodels

/**
 * Plain value holder; the data class gives equality and copy over count, label and toast.
 */
data class DeleteResult(val count: Int, val label: String, val toast: Boolean)
