/*
 * Base result: status marks success, errorMessage explains a failure and resultStr holds a string
 * payload.
 */
package com.valvanor.cloud.model.js;

import com.valvanor.cloud.model.BaseModel;

public class JSResult extends BaseModel {
    public boolean status;
    public String errorMessage;
    public String resultStr;

    public JSResult() {

    }

    /**
     * A string result always counts as success.
     */
    public JSResult(String result) {
        resultStr = result;
        status = true;
    }

    public JSResult(boolean isSucc) {
        status = isSucc;
    }

    /**
     * Returns this for chaining, typed as JSResult, e.g. new
     * LocationResult(false).setErrorMessage(msg).
     */
    public JSResult setErrorMessage(String msg) {
        this.errorMessage = msg;
        return this;
    }
}
