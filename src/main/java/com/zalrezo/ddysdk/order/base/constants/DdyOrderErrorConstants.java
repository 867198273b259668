package com.zalrezo.ddysdk.order.base.constants;

import com.zalrezo.ddy.base.error.ErrorCode;

/**
 * Why an order request failed: the SDK's own failures (negative) and the server's codes.
 */
public enum DdyOrderErrorConstants implements ErrorCode {
    DOE_UNKNOWN(0),
    DOE_EXCEPTION(-1),
    DOE_NET_WRAPPER_CODE_NULL(-2),
    DOE_ORDER_SERVERTYPE(-3),
    DOE_PARAM(1001),
    DOE_ORDER_NOT_EXIST(1002),
    DOE_ORDER_NOT_OWNER(1003);

    private final int code;

    DdyOrderErrorConstants(int code) {
        this.code = code;
    }

    @Override
    public int value() {
        return code;
    }

    /** The constant of a server code; DOE_UNKNOWN for a code it does not know. */
    public static DdyOrderErrorConstants valueOf(int code) {
        for (DdyOrderErrorConstants c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        return DOE_UNKNOWN;
    }
}
