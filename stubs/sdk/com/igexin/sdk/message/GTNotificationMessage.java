// Stand-in for Getui push SDK: a notification message shown by the push SDK.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
