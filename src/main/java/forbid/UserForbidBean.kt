/*
 * Holds one package entry: label, pinyin, time, a mutable selection flag and a weakly referenced
 * icon.
 */
package forbid

import java.lang.ref.WeakReference

/**
 * Generated equality covers every field, so toggling isSelected changes equals and hashCode.
 */
data class UserForbidBean(
    @JvmField val id: Long,
    @JvmField val label: String?,
    @JvmField val pkgName: String,
    val pinYin: String?,
    val time: Long,
    @JvmField var isSelected: Boolean = false,
    @JvmField val icon:WeakReference<*>? = null
)
