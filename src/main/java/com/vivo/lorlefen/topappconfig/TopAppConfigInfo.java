/*
 * Holds one app's configuration entry, which is a display name, a package name, a component name
 * and a main domain, filled either through the four-argument constructor or the setters and read
 * back through the getters.
 */
package com.vivo.lorlefen.topappconfig;

public class TopAppConfigInfo {
    private String appname;
    private String packagename;//包名
    private String componentname;//包名/activity
    private String mainDomain;

    /**
     * Leaves all four fields null until the setters run.
     */
    public TopAppConfigInfo(){

    }

    /**
     * Stores the arguments as given, with no checks, so null or empty values reach the getters
     * unchanged.
     */
    public TopAppConfigInfo(String appname, String packagename, String componentname,String mainDomain){
        this.appname = appname;
        this.packagename = packagename;
        this.componentname = componentname;
        this.mainDomain = mainDomain;
    }

    public String getAppname() {
        return appname;
    }

    public String getComponentname() {
        return componentname;
    }

    public String getMainDomain() {
        return mainDomain;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setComponentname(String componentname) {
        this.componentname = componentname;
    }

    public void setMainDomain(String mainDomain) {
        this.mainDomain = mainDomain;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
