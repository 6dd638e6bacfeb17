/*
 * Message overview response: data holds top entries and list entries, each with a type, an unread
 * count, an image and a nested message summary.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

public class MessageBean extends BaseModel implements Serializable{


    public boolean result;
    public DataBean data;
    public String msgCode;
    public String message;

    /**
     * Non-static inner classes keep a hidden reference to the enclosing MessageBean, so
     * serializing one also serializes that outer instance.
     */
    public class DataBean extends BaseModel implements Serializable{
        public List<TopBean> top;
        public List<ListBean> list;
    }

    public class ListBean extends BaseModel implements Serializable{

        public String typeName;
        public String noticeType;
        public String createTime;
        public int unreadCount;
        public String id;
        public String imgUrl;
        public MessageModelBean message;
        public boolean isShowView;
    }

    public class MessageModelBean extends BaseModel implements Serializable{

        public String noticeTitle;
        public String id;
        public String createTime;
    }

    /**
     * TopBean is static and needs no outer instance, yet its message field uses the inner
     * MessageModelBean type.
     */
    public static class TopBean extends BaseModel implements Serializable{

        public String typeName;
        public String noticeType;
        public String createTime;
        public int unreadCount;
        public String id;
        public String imgUrl;
        public MessageModelBean message;
    }
}
