/*
 * Carries a search response: data holds fileServerView and gatewayServiceUrl strings plus a list
 * of PageBean results.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class SearchListServiceModel extends BaseModel {

    public String message;
    public DataBean data;
    public boolean result;
    public Object msgCode;

    public static class DataBean {

        /**
         * The two URL strings come with the result list, so they describe where its paths and
         * images are served from.
         */
        public String fileServerView;
        public String gatewayServiceUrl;
        public List<PageBean> list;


    }
    /**
     * PageBean is declared beside DataBean, not inside it, and has the same fields as the
     * search-history entry.
     */
    public static class PageBean {

        public String createTime;
        public String path;
        public String parkId;
        public String id;
        public String name;
        public String subType;
        public String type;
        public String permission;
        public String imagePathMb;
    }
}
