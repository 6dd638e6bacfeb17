/*
 * Groups the common response fields: a result flag, message texts, a message code and error codes,
 * inherited by every subclass.
 */
package com.valvanor.cloud.model;

public class BaseResult extends BaseModel {

    public Object msgCode;
    public boolean result;

    public String message;
    public String msg;

    public String httpErrorCode;
    public String errorCode;
    public String errorMsg;

    public boolean sendMessage;
}
