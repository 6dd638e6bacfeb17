/*
 * Serializable base for responses that carry a numeric code, a total, a result flag and two
 * message fields.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;

public class BaseBean implements Serializable {

    public int code;
    public int total;
    public String message;
    public boolean result;
    public String msg;

}
