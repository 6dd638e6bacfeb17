/*
 * Event whose constructor stores whether image selection is completed.
 */
package com.valvanor.cloud.model;

public class ImageSelectEvent extends BaseModel {

    public boolean selectCompleted;

    public ImageSelectEvent(boolean selectDone) {
        this.selectCompleted = selectDone;
    }
}
