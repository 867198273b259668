package com.elvano.android.framework.data.model;

/**
 * The backend's reply: {"code": 0, "msg": "...", "data": ...}. Code 0 means success; data is
 * the payload, parsed into T (each bean names itself, or a list of itself, as T).
 */
public class BaseApiResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    /** The server's message; "" when it sent none. */
    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public T getData() {
        return data;
    }
}
