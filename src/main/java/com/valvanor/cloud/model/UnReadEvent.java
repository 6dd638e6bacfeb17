/*
 * Reports an unread count for a type. NEW_FRIEND is the only type value defined here.
 */
package com.valvanor.cloud.model;

public class UnReadEvent extends BaseModel {
    public static final String NEW_FRIEND = "new_friend";
    public String type;
    public int size;

    public UnReadEvent(String type, int size) {
        this.type = type;
        this.size = size;
    }
}
