/*
 * Carries a search-history response: a result flag, a message, an untyped code and a list of
 * DataBean entries.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class SearchHistoryServiceModel extends BaseModel {

    public String message;
    public Object msgCode;
    public boolean result;
    public List<DataBean> data;

    public static class DataBean {

        /**
         * Each entry records a service with its path, park, type and subtype, permission string
         * and mobile image path.
         */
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
