/*
 * Serializable record of a recall request: the target app package, a numeric recall flag, and an
 * ID and parameter for a third-party app, all set and read through plain accessors.
 */
package com.vivo.tipshelper.data.bean;

import app.text.StringUtils;

import java.io.Serializable;

public class RecallInfo implements Serializable {
    private String appPackage;
    /**
     * Starts at 0, so an instance whose setter is never called reports flag 0.
     */
    private int recallFlag = 0;
    private String thirdAppId;
    private String thirdParam;

    public String getAppPackage() {
        return this.appPackage;
    }

    public int getRecallFlag() {
        return this.recallFlag;
    }

    public String getThirdAppId() {
        return this.thirdAppId;
    }

    public String getThirdParam() {
        return this.thirdParam;
    }

    public void setAppPackage(String str) {
        this.appPackage = str;
    }

    public void setRecallFlag(int i) {
        this.recallFlag = i;
    }

    public void setThirdAppId(String str) {
        this.thirdAppId = str;
    }

    public void setThirdParam(String str) {
        this.thirdParam = str;
    }

    @Override
    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("RecallInfo{recallFlag=");
        sb2.append(this.recallFlag);
        sb2.append(", thirdParam='");
        sb2.append(this.thirdParam);
        sb2.append("', appPackage='");
        sb2.append(this.appPackage);
        sb2.append("', thirdAppId='");
        // Fields print in the order flag, param, package, app ID; string values are wrapped in
        // single quotes, and the last one is closed by the "'}" suffix.
        return StringUtils.appendPair(sb2, this.thirdAppId, "'}");
    }
}
