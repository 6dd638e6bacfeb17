/*
 * Holds rows of entries, each with notice fields (noticeTitle and noticeContent) and general
 * fields (title, content, a URL, a category and a picture).
 */
package com.valvanor.cloud.model;

import java.util.List;

public class ServiceTitle extends BaseBean {


    public List<DataBean> rows;

    public static class DataBean {

        public String id;
        public String parkId;
        public String noticeTitle;
        public String noticeContent;
        public String status1;
        public String title;
        public String content;
        public String url;
        public String categoryName;
        public String titlePicture;
        /**
         * The two title and content pairs are separate fields, and nothing here fills one from the
         * other.
         */
        public String remark;
    }
}
