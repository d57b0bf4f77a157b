/*
 * Describes one place a passkey is used. Equality and hashing cover isApp, label and data
 * together, so Usage objects with equal fields match in sets and maps.
 */
package com.vivo.lorlefen.ui.passkey

/** UI 使用的概括数据结构 */
class Usage(val label: String, val data: String, val isApp: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Usage) return false

        if (isApp != other.isApp) return false
        if (label != other.label) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var hash = isApp.hashCode()
        // Multiplying by 31 before adding each field makes field order part of the hash,
        // consistent with equals.
        hash = 31 * hash + label.hashCode()
        hash = 31 * hash + data.hashCode()
        return hash
    }

    override fun toString(): String {
        return "Usage"
            .plus("(isApp=${isApp}")
            .plus(", label=${label}")
            .plus(", data=${data})")
    }
}
