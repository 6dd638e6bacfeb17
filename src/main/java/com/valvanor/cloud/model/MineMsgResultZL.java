/*
 * Carries a paged notice response: a result flag, an untyped code and message, and a DataBean that
 * holds page counters and a list of ListBean notices.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

public class MineMsgResultZL extends BaseModel implements Serializable {

    public DataBean data;
    public boolean result;
    public Object msgCode;
    public Object message;

    public static class DataBean {

        /**
         * The page counters are stored exactly as received, and nothing here checks that they
         * agree with each other or with the size of the list.
         */
        public int currentPage;
        public int pageSize;
        public int totalCount;
        public int totalPages;
        public List<ListBean> list;

        public static class ListBean {

            public String createTime;
            public String imgUrl;
            public String handleUrlMobile;
            public String noticeType;
            public String id;
            public String noticeContent;
            public String noticeTitle;
            /**
             * isRead is a primitive boolean, so a notice that has no value reads as unread.
             */
            public boolean isRead;
            public String simpleDesc;
            public String userId;
            public Object itemId;
            public Object parentId;
        }
    }
}
