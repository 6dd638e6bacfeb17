// EventBus event: the result of a share (posted by wxapi/WXEntryActivity).
package com.valvanor.cloud.model;

public class ShareEvent extends BaseModel {
    public String type;
    public boolean result;
    public String message;

    public ShareEvent(String type, boolean result, String message) {
        this.type = type;
        this.result = result;
        this.message = message;
    }
}
