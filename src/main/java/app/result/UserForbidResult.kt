/*
 * Holds package names as one string, a count and an untyped list.
 */
package app.result

data class UserForbidResult(
    val packageNames: String,
    val count: Int,
    val list: ArrayList<*>,
)
