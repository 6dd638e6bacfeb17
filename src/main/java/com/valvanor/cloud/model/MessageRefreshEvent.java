/*
 * Carries one refresh flag. The no-argument constructor leaves it false.
 */
package com.valvanor.cloud.model;

public class MessageRefreshEvent extends BaseModel {

    public boolean refresh;

    public MessageRefreshEvent(){}

    public MessageRefreshEvent(boolean refresh){
        this.refresh=refresh;
    }
}
