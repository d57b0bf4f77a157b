/*
 * Serializable wrapper that carries a VCodeIdentifier given at construction; every instance
 * reports support as true, since nothing in the class changes that flag.
 */
package com.vivo.tipshelper.statistics;

import java.io.Serializable;

import vcode.VCodeIdentifier;

public class VCodeConfig implements Serializable {
    private boolean vCodeSupport = true;
    private VCodeIdentifier vCodeIdentifier;

    public VCodeConfig(VCodeIdentifier vCodeIdentifier2) {
        this.vCodeIdentifier = vCodeIdentifier2;
    }

    public VCodeIdentifier getVCodeIdentifier() {
        return this.vCodeIdentifier;
    }

    public boolean isVCodeSupport() {
        return this.vCodeSupport;
    }
}
