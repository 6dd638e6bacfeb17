/*
 * Wraps one boolean flag, isFreash, fixed by the constructor and read from the public field.
 */
package com.valvanor.cloud.model;

public class UseServiceChange {
    public boolean isFreash;

    public UseServiceChange(boolean isFreash) {
        this.isFreash = isFreash;
    }
}
