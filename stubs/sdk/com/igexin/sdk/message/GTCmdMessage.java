// Stand-in for Getui push SDK: the result of a command sent to the push SDK.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;

    public int getAction() {
        return action;
    }
}
