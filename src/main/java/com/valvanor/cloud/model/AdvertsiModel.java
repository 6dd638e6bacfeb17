/*
 * Response envelope with a result flag, a message, a message code and a list of DataBean entries.
 * Each entry describes a titled item with a picture, content, a link, ordering and display
 * settings.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

public class AdvertsiModel extends BaseModel implements Serializable {

    public Boolean result;
    public String message;
    public String msgCode;
    public List<DataBean> data;


    /**
     * Serializable on its own, so entries can go through Java serialization. Fields typed Object
     * must then hold serializable values at runtime, or writing fails with
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        public String id;
        public String parkId;
        public String titlePicture;
        public String title;
        public String content;
        public String bannerType;
        public String url;
        public int isTop;
        public int orderIndex;
        public String displayFrequency;
        public String displayType;
        public String displayTime;
        public String createBy;
        public String createTime;
        public Object updateBy;
        public String updateTime;
        public String status1;
        public Object status2;
        public Object remark;
        public Object ext1;
        public Object ext2;
        public Object ext3;
        public Object ext4;
        public Object ext5;
        public Object ext6;
        public int count;
        public Object publishTime;
        public Object disabledTime;
        public Object createUser;
        public Object typeName;
    }
}
