/*
 * Plain holder for one browser login record: the browser's id, URL, host and main domain, a
 * free-form JSON extension, a timestamp, and the username and password, each with a matching
 * getter and setter that performs no checks.
 */
package com.vivo.cipherchain.aidl;

import com.google.gson.JsonObject;

/**
 * One login as a browser hands it over and gets it back; Gson reads and writes the fields by name.
 */
public class CipherChainBrowseInfo {
    private String browseId;
    private String browseUrl;
    private String browseHost;
    /**
     * Held as a JSON tree rather than typed fields, so it can carry any extra keys; null when
     * absent.
     */
    private JsonObject browseExt;
    private String mainDomain;
    /**
     * A primitive, so a record without this field holds 0 rather than null.
     */
    private long timestamp;
    private String username;
    private String password;

    public String getBrowseId() {
        return browseId;
    }

    public void setBrowseId(String browseId) {
        this.browseId = browseId;
    }

    public String getBrowseUrl() {
        return browseUrl;
    }

    public void setBrowseUrl(String browseUrl) {
        this.browseUrl = browseUrl;
    }

    public String getBrowseHost() {
        return browseHost;
    }

    public void setBrowseHost(String browseHost) {
        this.browseHost = browseHost;
    }

    public JsonObject getBrowseExt() {
        return browseExt;
    }

    public void setBrowseExt(JsonObject browseExt) {
        this.browseExt = browseExt;
    }

    public String getMainDomain() {
        return mainDomain;
    }

    public void setMainDomain(String mainDomain) {
        this.mainDomain = mainDomain;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
