// Reply of the app center: the app list, or an error message.
package com.fenlario.model.appcenter;

import java.util.List;

public class AppInfoResult {

    private List<AppInfo> data;
    private String errormsg;

    public List<AppInfo> getData() {
        return data;
    }

    public String getErrormsg() {
        return errormsg;
    }
}
