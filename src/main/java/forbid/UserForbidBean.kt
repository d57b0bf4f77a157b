package forbid

import java.lang.ref.WeakReference

/**
 * Equality covers isSelected and icon; icon references compare by identity.
 */
data class UserForbidBean(
    val id: Long,
    val label: String?,
    val pkgName: String,
    val pinYin: String?,
    val time: Long,
    var isSelected: Boolean = false,
    val icon:WeakReference<*>? = null
)
