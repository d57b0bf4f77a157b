package com.vivo.lorlefen.utils

import com.torviria.core.utils.VRomVersionUtils
import com.vivo.lorlefen.App

// True when the merged ROM version is 15.0 or higher
val isOS5_0: Boolean by kotlin.lazy { VRomVersionUtils.getMergedRomVersion(App.appContext) >= 15.0f }
