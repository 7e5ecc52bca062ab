package com.millennialmedia.android;

/** Stand-in for Millennial Media's request error. */
public class MMException extends Exception {
    public static final int NO_FILL = 17;

    private final int code;

    public MMException(int code) {
        super("MMException " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
