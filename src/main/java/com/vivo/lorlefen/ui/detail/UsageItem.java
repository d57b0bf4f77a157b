/*
 * Immutable usage entry; DetailAdapter picks the open-app or open-website button from installed.
 */
package com.vivo.lorlefen.ui.detail;

public final class UsageItem {
    public final boolean installed;
    public final String title;
    public final String url;

    public UsageItem(String title, String url, boolean installed) {
        this.installed = installed;
        this.title = title;
        this.url = url;
    }
}
