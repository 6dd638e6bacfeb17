/*
 * Token response whose snake_case fields name the JSON keys directly; errcode and errmsg carry a
 * failure.
 */
package com.valvanor.cloud.model;

/**
 * 微信token
 */
public class WxToken extends BaseModel {

    public String access_token;

    public int expires_in;

    public String refresh_token;

    public String openid;

    public String scope;

    /**
     * 错误码
     */
    public int errcode;

    /**
     * 错误信息
     */
    public String errmsg;


}
