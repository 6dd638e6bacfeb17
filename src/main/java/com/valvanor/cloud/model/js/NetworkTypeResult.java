/*
 * Result adding a networkType string to the inherited status and error fields.
 */
package com.valvanor.cloud.model.js;

public class NetworkTypeResult extends JSResult {
    public String networkType;

    public NetworkTypeResult(boolean isSucc) {
        super(isSucc);
    }
}
