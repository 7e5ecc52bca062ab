package com.inmobi.commons.internal;

/** Stand-in for InMobi's SDK exception. */
public class CommonsException extends Exception {
    private final int code;

    public CommonsException(int code) {
        super("CommonsException " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
