/*
 * Carries five links as plain mutable String fields, each exposed through a getter and setter pair
 * that stores or returns the value as given, with no parsing or validation.
 */
package com.vivo.tipshelper.data.bean;

/** The links of a tip's web page, as the tips server sends them. */
public class WebDetail {
    /**
     * Each field stays null until its setter runs, and the setters accept null and empty strings
     * alike, so code that opens or shares a link needs its own check.
     */
    private String shareLink;
    private String shareIconUri;
    private String videoUri;
    private String jumpH5Url;
    private String richTextUrl;

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareIconUri() {
        return shareIconUri;
    }

    public void setShareIconUri(String shareIconUri) {
        this.shareIconUri = shareIconUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getJumpH5Url() {
        return jumpH5Url;
    }

    public void setJumpH5Url(String jumpH5Url) {
        this.jumpH5Url = jumpH5Url;
    }

    public String getRichTextUrl() {
        return richTextUrl;
    }

    public void setRichTextUrl(String richTextUrl) {
        this.richTextUrl = richTextUrl;
    }
}
