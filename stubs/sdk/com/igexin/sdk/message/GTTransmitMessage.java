// Stand-in for Getui push SDK: a pass-through message with the data the server pushed.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {
    private byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, String pkgName, String clientId, byte[] payload) {
        super(taskId, messageId, pkgName, clientId);
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "GTTransmitMessage{taskId=" + getTaskId() + ", messageId=" + getMessageId()
                + ", payload=" + (payload == null ? 0 : payload.length) + " bytes}";
    }
}
