/*
 * Response holding a flat list of ServiceModel entries, each with a name, link, picture,
 * permission and extra display fields.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class BannerContainServiceNewModel extends BaseModel {

    public Boolean result;
    public List<ServiceModel> data;
    public String message;

    public class Data {
        public int pageNum;
        public int pageSize;
        public int size;
        public int startRow;
        public int endRow;
        public int total;
        public int pages;
        public List<ServiceModel> list;
    }

    public static class ServiceModel {

        public String id;
        public String name;
        public String link;
        public String pic;
        public String permission;

        public boolean isAdd;
        public int drawable;
        public String badge;
        /**
         * score is a boxed Double and may be null, so unboxing it without a check throws
         * NullPointerException.
         */
        public Double score;
    }
}
