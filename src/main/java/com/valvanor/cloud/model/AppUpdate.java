/*
 * Response envelope whose data nests an EntityBean describing one app release: its version,
 * description, download and share details, background image and a force-update marker.
 */
package com.valvanor.cloud.model;

public class AppUpdate extends BaseModel {

    public boolean result;
    public String message;
    public String msgCode;
    public DataBean data;

    /**
     * Adds one more nesting level, so the release fields are read at data.entity and not directly
     * under data.
     */
    public static class DataBean {

        public EntityBean entity;

        public static class EntityBean {

            public String id;
            public String code;
            public String appId;
            public String appName;
            public String version;
            public String description;
            public String type;
            public String downloadUrl;
            public String shareDesc;
            public String shareLogo;
            public String shareTitle;
            public String createTime;
            public Object createBy;
            public Object updateTime;
            public Object updateBy;
            public Object ext1;
            public Object ext2;
            public Object ext3;
            public Object ext4;
            public Object ext5;
            public Object ext6;
            public String status1;
            public Object status2;
            public Object typeExt;
            public String bgImg;
            /**
             * forceUpdate is a String rather than a boolean, so callers must compare its text
             * instead of testing it as a flag.
             */
            public String forceUpdate;
        }
    }
}
