/*
 * Carries a local park-list response: a result flag, an untyped code, a message and a list of
 * DataBean parks with address, contact, geography and status fields. Only DataBean is
 * Serializable; the outer class is not.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

public class ParkListLocal extends BaseModel {

    public Object msgCode;
    public boolean result;
    public String message;
    public List<DataBean> data;

    public static class DataBean extends BaseModel implements Serializable {

        public String parkType;
        public Object remark;
        public String createTime;
        /**
         * Coordinates are kept as strings, both here and in geographyY, so any numeric use needs
         * parsing first.
         */
        public String geographyX;
        public String city;
        public String address;
        public String parkTel;
        public String id;
        public String district;
        /**
         * Fields typed Object hold whatever value the response carried, so callers must check the
         * runtime type before use.
         */
        public Object createBy;
        public String name;
        public Object website;
        public Object ext3;
        public Object parkEmail;
        public Object ext2;
        public Object ext1;
        public Object ext6;
        /**
         * distance is a primitive double, so a missing value reads as 0.0.
         */
        public double distance;
        public String industry;
        public Object ext5;
        public Object parkCode;
        public Object ext4;
        public Object parkLogo;
        public String geographyY;
        public String parkUrl;
        public Object status2;
        public Object updateTime;
        public Object updateBy;
        public Object parkLogoApp;
        public String isInit;
        public String status1;
        public String province;
    }
}
