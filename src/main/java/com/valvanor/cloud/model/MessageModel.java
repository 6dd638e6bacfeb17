/*
 * Carries a message-list response: a result flag, a code and text, and a list of DataBean entries.
 * Each entry has a type, an unread count, an image and one nested MessageBean with the notice
 * details. Every class here extends BaseModel and is Serializable, so instances can be passed
 * around in serialized form.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

public class MessageModel extends BaseModel implements Serializable {

    public String msgCode;
    public boolean result;
    public String message;
    public List<DataBean> data;

    public static class DataBean extends BaseModel implements Serializable {

        public String createTime;
        public int unreadCount;
        public MessageBean message;
        public String imgUrl;
        public String id;
        public String noticeType;
        public String typeName;

        /**
         * MessageBean is an inner class, not a static one, so each instance belongs to an
         * enclosing DataBean instance.
         */
        public class MessageBean extends BaseModel implements Serializable {

            public String simpleDesc;
            public String createTime;
            public String imgUrl;
            public String handleUrlMobile;
            public String noticeType;
            public String id;
            public String noticeContent;
            public String userId;
            public String noticeTitle;
            public String parentId;
            public String itemId;
            public Boolean isRead;
        }
    }
}
