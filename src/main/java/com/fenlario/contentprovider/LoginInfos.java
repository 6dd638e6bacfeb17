/*
 * Shared constants that tie the provider to its client wrapper: authority, Uris, UriMatcher codes,
 * MIME types, custom call names and column names. The provider builds its matcher, schema and
 * projection map from these strings, and the wrapper builds its Uris and projections from the same
 * ones, so both must read them from here. A renamed column only appears in tables created
 * afterwards, since DBHelper runs its create statement only for a new database.
 */
package com.fenlario.contentprovider;

import android.net.Uri;

// 数据库表常量的定义

public class LoginInfos {
    // 当前授权,状态常量
    public static final String AUTHORITY = "com.valvanor.provider.logininfo.cloud";
    /**
     * Ascending by row id; queryByPosition depends on this order to give positions a stable
     * meaning.
     */
    public static final String DEFAULT_SORT_ORDER = LoginInfos.ID + " asc";

    // 定义UriMatcher类用到的常量
    public static final int ITEM_URI_CODE = 1; // 匹配相关所有数据的Uri的code
    /**
     * These values must differ from each other and from the provider's own code 1 for whole-table
     * Uris.
     */
    public static final int ITEM_ID_URI_CODE = 2; // 匹配单条数据的Uri的code
    public static final int POS_URI_CODE = 3; // 匹配按位置查询单条数据的Uri的code

    // MIME类型的定义
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.com.fenlario.logininfo";
    /**
     * dir marks a Uri for many rows, item a Uri for a single row.
     */
    public static final String CONTENT_SINGLE_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.fenlario.logininfo";

    // Uri的定义
    public static final Uri CONTENT_URI_ITEM = Uri.parse("content://" + AUTHORITY + "/item");
    public static final Uri CONTENT_URI_ITEM_ID = Uri.parse("content://" + AUTHORITY + "/item/#");
    /**
     * Row Uris are formed by appending a number with ContentUris.withAppendedId, for example
     * pos/2.
     */
    public static final Uri CONTENT_URI_POS = Uri.parse("content://" + AUTHORITY + "/pos");

    // 自定义的一些方法返回值的常量
    public static final String GET_ITEM_COUNT_METHOD = "METHOD_GET_ITEM_COUNT";
    /**
     * Key under which the provider's call result stores the row count.
     */
    public static final String ITEM_COUNT_KEY = "KEY_ITEM_COUNT";

    // 数据库表的列名
    public static final String ID = "_id";
    /**
     * Each column name doubles as its own projection-map entry and ContentValues key.
     */
    public static final String USERNAME = "_username";
    public static final String PASSWORD = "_password";
    public static final String TOKEN = "_token";
    public static final String USER_ID = "_userid";
    public static final String MEMBER_ID = "_memberid";
    public static final String COMP_ID = "_compid";
    public static final String DEPT_ID = "_deptid";
    public static final String COMPANY_NAME = "_companyname";
    public static final String DEPT_NAME = "_deptname";
    public static final String NAME = "_name";
    public static final String EMPLOYEE_NO = "_employeeno";
    public static final String MOBILE_PHONE = "_mobilephone";
    public static final String MEMBER_EMAIL = "_member_email";
    public static final String JOB = "_job";
    public static final String PHOTO_URL = "_photourl";
    public static final String HTTP_IP = "_http_ip";
    public static final String MACHINE_CODE_ANDROID = "_machine_code_android";
}
