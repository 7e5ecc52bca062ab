package com.inmobi.monetization;

/** Stand-in for InMobi's request error codes. */
public enum IMErrorCode {
    INVALID_REQUEST, INTERNAL_ERROR, NO_FILL, DO_MONETIZE, DO_NOTHING, NETWORK_ERROR
}
