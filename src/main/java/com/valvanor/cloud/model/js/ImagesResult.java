/*
 * Result adding a localIds list of strings to the inherited status and error fields.
 */
package com.valvanor.cloud.model.js;

import java.util.List;

public class ImagesResult extends JSResult {
    public List<String> localIds;

    public ImagesResult(boolean isSucc) {
        super(isSucc);
    }
}
