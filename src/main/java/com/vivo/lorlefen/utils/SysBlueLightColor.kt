/*
 * Supplies a blue color on each call as a function object, using the ROM 15 resource when the
 * merged ROM version is at least 15 and the ROM 13 resource otherwise.
 */
package com.vivo.lorlefen.utils

import com.torviria.core.utils.VRomVersionUtils
import com.vivo.lorlefen.App
import com.vivo.lorlefen.R

object SysBlueLightColor : () -> Int {
    override fun invoke(): Int {
        return if (VRomVersionUtils.getMergedRomVersion(App.appContext) >= 15.0F) {
            App.appContext.getColor(R.color.sys_blue_light_rom15)
        } else {
            App.appContext.getColor(R.color.sys_blue_light_rom13)
        }
    }
}
