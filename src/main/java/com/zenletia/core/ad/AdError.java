package com.zenletia.core.ad;

/**
 * An ad failure: the SDK layer's own code and message, and the platform's raw code and message
 * when the platform reported it.
 */
public class AdError {

    private final int code;
    private final String message;
    private final String rawCode;
    private final String rawMessage;

    public AdError(int code, String message, String rawCode, String rawMessage) {
        this.code = code;
        this.message = message;
        this.rawCode = rawCode;
        this.rawMessage = rawMessage;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRawCode() {
        return rawCode;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message
                + ", rawCode=" + rawCode + ", rawMessage=" + rawMessage + "}";
    }
}
