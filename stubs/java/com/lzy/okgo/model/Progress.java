/* Stand-in for OkGo 3's transfer progress (com.lzy.okgo.model.Progress). */
package com.lzy.okgo.model;

public class Progress {

    public long currentSize;
    public long totalSize;
    /** currentSize / totalSize, 0..1. */
    public float fraction;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0f;
    }
}
