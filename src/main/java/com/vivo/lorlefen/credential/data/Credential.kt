/*
 * Models stored credentials as a sealed type with two data subclasses, passwords and passkeys,
 * which share the labelling, sorting and domain fields declared here. Both subclasses pass an
 * empty WeakReference as icon and never override it, so through these constructors every
 * credential starts without a cached drawable.
 */
package com.vivo.lorlefen.credential.data

import android.graphics.drawable.Drawable
import java.lang.ref.WeakReference

/**
 * The isSelected flag lives only in this base class, outside the data-class constructors, so
 * equals, hashCode and toString of Password and Passkey ignore it. Calling copy() on either
 * subclass yields an instance with isSelected reset to false.
 */
sealed class Credential(
    open val id: Long,
    open val label: String,
    open var userName: String,
    open val pkgName: String,
    open val mainDomain: String,
    open val pinYin: String,
    open val firstAlpha: Char,
    open val updateTime: Long,
    open val icon: WeakReference<Drawable>,
    var isSelected: Boolean = false
) {
    /**
     * 密码实体类
     */
    data class Password(
        override val id: Long = 0,
        override val label: String,
        override var userName: String,
        override val pkgName: String,
        override val mainDomain: String,
        override val pinYin: String,
        override val firstAlpha: Char,
        override val updateTime: Long,
        val appSign: String,
        val isSecure: Boolean = false,
        var isContainSameWeak: Boolean = false,
    ) : Credential(
        id,
        label,
        userName,
        pkgName,
        mainDomain,
        pinYin,
        firstAlpha,
        updateTime,
        WeakReference(null)
    )

    /**
     * 通行密匙实体类，
     */
    data class Passkey(
        override val id: Long,
        val credentialId: String,
        override val label: String,
        override var userName: String,
        override val pkgName: String,
        override val mainDomain: String,
        override val pinYin: String,
        override val firstAlpha: Char,
        override val updateTime: Long,
        val isBrowser: Int = 0,
        val origin: String = "",
        val json: String = "",
        val uniqueId: String = ""
    ) : Credential(
        id,
        label,
        userName,
        pkgName,
        mainDomain,
        pinYin,
        firstAlpha,
        updateTime,
        WeakReference(null),
    )

}
