/*
 * Reports a payment outcome as a type, a result string and an optional message.
 */
package com.valvanor.cloud.model;

public class PayEvent extends BaseModel {

    public String type;
    public String result;
    public String message;
    /**
     * WXPAY and ALIPAY are the two type values defined here. The two-argument constructor leaves
     * message null.
     */
    public static final String WXPAY = "wx";
    public static final String ALIPAY = "ali";

    public PayEvent(String type, String result) {
        this.type = type;
        this.result = result;
    }

    public PayEvent(String type, String result, String message) {
        this.type = type;
        this.result = result;
        this.message = message;
    }
}
