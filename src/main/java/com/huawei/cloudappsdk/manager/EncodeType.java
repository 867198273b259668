package com.huawei.cloudappsdk.manager;

public enum EncodeType {
    ENCODE_TYPE_GPU(0),          // Default encoder type
    ENCODE_TYPE_CPU(1),          // Encoded by CPU rather than GPU
    ENCODE_TYPE_AI(2);           // Encoded by AI function

    private int value;

    private EncodeType(int value) {
        this.value = value;
    }
}
