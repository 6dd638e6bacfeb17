/*
 * Pairs a park entry with one of three event kinds: change, refresh or logo.
 */
package com.valvanor.cloud.model;

public class ParkRefreshEvent extends BaseModel {
    public enum Type {
        change, refresh, logo
    }

    public ParkList.ParkEntity data;
    public Type type;

    public ParkRefreshEvent(ParkList.ParkEntity data, Type type) {
        this.data = data;
        this.type = type;
    }
}
