/*
 * Success or error result with a code, a message, a data string and a timeStamp. Every constructor
 * except the no-argument one refreshes the timeStamp, and so does setErrorMessage.
 */
package com.valvanor.cloud.model;

import com.valvanor.cloud.utils.DateUtil;

public class JSResult extends BaseModel {


    public int errorCode;
    public String errorMsg;
    public boolean isSuccess;
    public String data;
    public String timeStamp;

    public JSResult() {}

    public JSResult(boolean isSuccess) {
        this.errorCode = 200;
        this.isSuccess = isSuccess;
        this.timeStamp = DateUtil.je();
    }

    /**
     * Leaves errorCode at 0, unlike the boolean constructor, which sets it to 200.
     */
    public JSResult(String data) {
        this.isSuccess = true;
        this.data = data;
        this.timeStamp = DateUtil.je();
    }

    /**
     * Returns this so calls can be chained, and leaves errorCode unchanged.
     */
    public JSResult setErrorMessage(String errorMsg) {
        this.isSuccess = false;
        this.errorMsg = errorMsg;
        this.timeStamp = DateUtil.je();
        return this;
    }

}
