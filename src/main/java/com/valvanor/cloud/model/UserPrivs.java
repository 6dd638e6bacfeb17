/*
 * Serializable response with result, message and msgCode, whose data.privs holds the permission
 * strings as a plain list.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

/**
 * 权限
 */
public class UserPrivs extends BaseModel implements Serializable {

    public boolean result;
    public String message;
    public String msgCode;
    public DataBean data;

    public class DataBean extends BaseModel implements Serializable {
        public List<String> privs;
    }
}
