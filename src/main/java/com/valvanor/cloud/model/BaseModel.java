/*
 * Root model type whose toString returns the object's JSON as produced by GsonUtil.toJson.
 */
package com.valvanor.cloud.model;

import com.valvanor.cloud.utils.GsonUtil;

public class BaseModel {

    public String toJson() {
        return GsonUtil.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }

}
