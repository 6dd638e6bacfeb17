/*
 * Paged information list: data.page carries the counters and rows. Each row is a titled item with
 * a picture, link, view count, category and source id.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

public class InformationListBean extends BaseModel {


    public DataBean data;
    public String message;
    public boolean result;

    /**
     * Each level is a separate object, so reaching the rows means dereferencing data, then page,
     * then rows.
     */
    public static class DataBean implements Serializable {
        public PageBean page;
    }

    public static class PageBean implements Serializable {

        public int pageNo;
        public int pageSize;
        public int pageCount;
        public int total;
        public List<RowsBean> rows;
    }

    public static class RowsBean implements Serializable {

        public String id;
        public String ext2;
        public String title;
        //要打开的链接
        public String infoUrl;
        public String titlePicture;
        public String createTime;
        //阅读量
        public int viewCount;
        public String categoryName;
        public String sourceOrderId;
    }
}
