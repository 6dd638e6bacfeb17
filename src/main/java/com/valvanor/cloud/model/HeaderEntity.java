/*
 * Header item with an id, title, title picture, jump URL, top flag and timestamps; bannerType and
 * urlMobile are untyped.
 */
package com.valvanor.cloud.model;

public class HeaderEntity extends BaseModel {
    public String id;
    public Object bannerType;
    public String title;
    public String titlePicture;
    public String lashUpdateTime;
    public int isTop;
    public Object urlMobile;
    public String jumpUrl;
    public String createTime;
}
