/*
 * User profile response with openid, nickname, numeric sex, location, avatar url, privilege list
 * and unionid; errcode and errmsg are filled when the call fails.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class WxUserInfo extends BaseModel {

    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public List<String> privilege;
    public String unionid;

    /**
     * 错误码
     */
    public int errcode;

    /**
     * 错误信息
     */
    public String errmsg;

}
