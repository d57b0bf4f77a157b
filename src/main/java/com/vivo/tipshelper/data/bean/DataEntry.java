/*
 * Holds one entry as plain mutable fields, each read and written through its own getter and setter
 * pair with no checks, copying or shared state.
 */
package com.vivo.tipshelper.data.bean;

/** One app of the tips server's package list. */
public class DataEntry {
    /**
     * Until a setter runs, the int fields read 0 and the String fields read null, so a caller
     * cannot tell an unset value from an explicit zero.
     */
    private int id;
    private String appName;
    private String appPackage;
    private int independentApp;
    private int specialTag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public int getIndependentApp() {
        return independentApp;
    }

    public void setIndependentApp(int independentApp) {
        this.independentApp = independentApp;
    }

    public int getSpecialTag() {
        return specialTag;
    }

    public void setSpecialTag(int specialTag) {
        this.specialTag = specialTag;
    }
}
