/*
 * Declares no members, and being abstract it cannot be instantiated.
 */
package com.vivo.tipshelper.support;

public abstract class NetEnvSwitchMap {
}
