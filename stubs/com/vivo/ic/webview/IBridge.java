// Stand-in for the vendor web-view kit's JavaScript bridge type (com.vivo.ic.webview), which the app does not ship.
package com.vivo.ic.webview;

public interface IBridge {
}
