// App-wide values shared between screens.
package com.valvanor.cloud;

import android.os.Environment;

public class Constants {

    /**
     * Sent as the ccapp_id header and in forms; "<package>_<versionName>", set when the app starts.
     * Must stay ASCII, as OkHttp rejects other header values.
     */
    public static String appIdWithVersion = "";

    /** Page codes of the index config, filled in by MainActivity's tabs and by MainFirstActivity. */
    public static String typeOne;
    public static String typeThree;
    public static String typeFour;
    public static String typeNone;
    public static String defaultString;

    /** 1 while the found tab should open on its first page. */
    public static int pendingCount;
    /** Name of the service item being opened. */
    public static String pendingData;

    /** Push client id. */
    public static String userToken;

    /** Where camera captures are saved. */
    public static String imageDir = Environment.getExternalStorageDirectory().getPath() + "/Cloud/images/";
    /** Where the web page's camera captures are saved on Android 9 and later. */
    public static String CAPTURE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Cloud/";

    /** WeChat pay merchant id and signing key, set by the web page's pay call. */
    public static String WX_PARTNER_ID;
    public static String WX_PARTNER_KEY;

    /** WeChat open platform app id and secret. */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
}
