// Addresses of the enterprise (app center) server.
package com.fenlario.common.httpapi;

import com.valvanor.cloud.ui.IPSetActivity;
import com.valvanor.cloud.utils.PrefUtil;

public class HttpParameters {

    /**
     * The app list of the current company, on the EC server chosen in IPSetActivity.
     */
    public static String getAppCenterUrl() {
        return PrefUtil.getString("ec_base_url", IPSetActivity.EC_DEFAULT_URL) + "appcenter/getAppList";
    }
}
