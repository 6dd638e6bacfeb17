/*
 * Response with a result flag, a data string, actionitems, a message and an untyped msgCode.
 */
package com.valvanor.cloud.model;

public class LoginOutModel extends BaseModel {

    public boolean result;
    public String data;
    public String actionitems;
    public String message;
    public Object msgCode;
}
