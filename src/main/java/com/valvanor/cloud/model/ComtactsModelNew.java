/*
 * Response listing the companies and parks found under data, each entry with a name, address,
 * status and metadata columns. Companies carry a typed RelationBean that links a fromId to a toId,
 * while parks keep relation as an untyped Object.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so every object reachable through its fields must also be serializable
 * when it is written. DataBean, CompaniesBean, RelationBean and ParksBean all declare
 * Serializable.
 */
public class ComtactsModelNew extends BaseModel implements Serializable {


    public boolean result;
    public DataBean data;
    public String message;
    public String msgCode;

    public static class DataBean implements Serializable {
        public List<CompaniesBean> companies;
        public List<ParksBean> parks;

        /**
         * Also extends BaseModel, so toString on a company yields its JSON. ParksBean does not,
         * and falls back to Object.toString.
         */
        public static class CompaniesBean extends BaseModel implements Serializable {

            public String id;
            public Object createTime;
            public Object updateTime;
            public Object updateBy;
            public Object createBy;
            public String status1;
            public Object status2;
            public Object remark;
            public String ext1;
            public Object ext2;
            public Object ext3;
            public Object ext4;
            public Object ext5;
            public Object ext6;
            public String name;
            public Object parkTel;
            public Object parkLogo;
            public Object parkUrl;
            public Object parkEmail;
            public String address;
            public Object parkCode;
            public Object city;
            public Object province;
            public Object district;
            public Object industry;
            public Object website;
            public Object geographyX;
            public Object geographyY;
            public Object isInit;
            public Object parkLogoApp;
            public Object parkType;
            /**
             * Primitive boolean, so a company whose value was never set reads as false rather than
             * null.
             */
            public boolean isDefault;
            public RelationBean relation;

            /**
             * Relation record with fromId, toId, relationType and relationTypeExt strings, plus
             * the same audit and ext columns as the outer entries.
             */
            public static class RelationBean implements Serializable {

                public String id;
                public String createTime;
                public Object updateTime;
                public Object updateBy;
                public Object createBy;
                public String status1;
                public Object status2;
                public Object remark;
                public Object ext1;
                public Object ext2;
                public Object ext3;
                public Object ext4;
                public Object ext5;
                public Object ext6;
                public Object orderNo;
                public String fromId;
                public String toId;
                public String relationType;
                public String relationTypeExt;
            }
        }

        /**
         * Park entry with the same column names as CompaniesBean but different types. Here remark,
         * city, province and district are String, ext1 is Object, and relation is untyped.
         */
        public static class ParksBean implements Serializable {

            public String id;
            public Object createTime;
            public Object updateTime;
            public Object updateBy;
            public Object createBy;
            public String status1;
            public Object status2;
            public String remark;
            public Object ext1;
            public Object ext2;
            public Object ext3;
            public Object ext4;
            public Object ext5;
            public Object ext6;
            public String name;
            public Object parkTel;
            public Object parkLogo;
            public Object parkUrl;
            public Object parkEmail;
            public String address;
            public Object parkCode;
            public String city;
            public String province;
            public String district;
            public Object industry;
            public Object website;
            public Object geographyX;
            public Object geographyY;
            public Object isInit;
            public Object parkLogoApp;
            public Object parkType;
            public boolean isDefault;
            /**
             * Typed Object, so a relation read from a park needs a cast or conversion before its
             * fields can be used.
             */
            public Object relation;
        }
    }
}
