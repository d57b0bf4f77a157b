// Stand-in for the device's TEE cipher service error (com.vivo.services.lorlefen.LorleFenException).
package com.vivo.services.lorlefen;

public class LorleFenException extends Exception {
    private final int errorCode;

    public LorleFenException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
