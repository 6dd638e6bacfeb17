/*
 * Request model holding a scanType string list and an int needResult.
 */
package com.valvanor.cloud.model.js;

import com.valvanor.cloud.model.BaseModel;

import java.util.List;

public class QRCodeReq extends BaseModel {
    public List<String> scanType;
    public int needResult;
}
