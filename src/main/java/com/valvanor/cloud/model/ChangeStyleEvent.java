/*
 * Event holding a single isFreash flag, set by its constructor.
 */
package com.valvanor.cloud.model;

public class ChangeStyleEvent extends BaseModel {

    public boolean isFreash;

    public ChangeStyleEvent (boolean isFreash) {
        this.isFreash = isFreash;
    }
}
