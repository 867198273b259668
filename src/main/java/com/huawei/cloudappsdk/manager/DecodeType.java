package com.huawei.cloudappsdk.manager;

public enum DecodeType {
    DECODE_TYPE_DEFAULT(0),       // Default decoder
    DECODE_TYPE_HARDWARE(1),      // General hardware decoder
    DECODE_TYPE_SOFTWARE(2),      // Decoder that's based on CPU
    DECODE_TYPE_HARDWARE_OIOO(3); // Special hardware decoder

    private int value;

    private DecodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
