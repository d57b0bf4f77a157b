/*
 * Holds two untyped lists: the passwords and a weak list.
 */
package app.result

data class PasswordResult(
    val passwords: List<*>,
    val weakList: List<*>,
)
