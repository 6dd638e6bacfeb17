// Progress of a download: bytes received so far and the total length.
package com.fenlario.common.entity;

public class ProgressEntity {

    private final Integer currentSize;
    private final Integer length;

    public ProgressEntity(Integer currentSize, Integer length) {
        this.currentSize = currentSize;
        this.length = length;
    }

    public Integer getCurrentSize() {
        return currentSize;
    }

    public Integer getLength() {
        return length;
    }
}
