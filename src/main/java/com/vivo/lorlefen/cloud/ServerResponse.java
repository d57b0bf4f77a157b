package com.vivo.lorlefen.cloud;

public final class ServerResponse {

    public String key;

    public int code;

    public String detail;

    public ServerResponse() {
        key = "";
        code = 0;
        detail = "";
    }

    // leaves all fields at their defaults
    public ServerResponse(int ignored) {}

}
