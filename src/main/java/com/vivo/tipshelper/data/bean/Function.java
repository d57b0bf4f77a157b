/*
 * Serializable holder for one feature's name, introduction text and icon string, filled through
 * setters and read through getters; toString gives a one-line debug form.
 */
package com.vivo.tipshelper.data.bean;

import app.text.StringUtils;

import java.io.Serializable;

public class Function implements Serializable {
    private String funIcon;
    private String funIntroduction;
    private String funName;

    public String getFunIcon() {
        return this.funIcon;
    }

    public String getFunIntroduction() {
        return this.funIntroduction;
    }

    public String getFunName() {
        return this.funName;
    }

    public void setFunIcon(String str) {
        this.funIcon = str;
    }

    public void setFunIntroduction(String str) {
        this.funIntroduction = str;
    }

    public void setFunName(String str) {
        this.funName = str;
    }

    @Override
    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("name = ");
        sb2.append(this.funName);
        sb2.append(",intro = ");
        sb2.append(this.funIntroduction);
        sb2.append(",icon = ");
        // The builder already holds the name and introduction parts; the icon and the closing ";"
        // go through StringUtils.appendPair, and its result is returned.
        return StringUtils.appendPair(sb2, this.funIcon, ";");
    }
}
