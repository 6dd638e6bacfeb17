/*
 * Carries an account profile on top of BaseBean: the user, a park, an organization held as a
 * CompanyBean, and a list of linked third-party accounts.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

public class SmartiInfo extends BaseBean {
    public UserInfo user;
    public ParkBean park;
    public CompanyBean org;
    public List<ThirdAccounts> thirdAccounts;

    /**
     * UserInfo is the only nested class here that is Serializable.
     */
    public static class UserInfo implements Serializable {
        public String userId;
        public String userName;
        public String sex;
        public String nickName;
        public String email;
        public String phonenumber;
        public String avatar;
        public String userType;
        public String realName;
    }

    public static class ParkBean {
        public String id;
        public String name;
        public String scope;
        public String remark;
        public String code;
        /**
         * street, the ext fields and the geo coordinates are untyped Object, so callers must check
         * what the response put there before using them.
         */
        public Object street;
        public String city;
        public String district;
        public String province;
        public Object ext1;
        public Object ext2;
        public Object ext3;
        public Object geoY;
        public Object geoX;

    }

    /**
     * Organization record with a code, contact person, number and address, six untyped ext fields,
     * two status strings and a remark.
     */
    public static class CompanyBean {
        public String id;
        public String name;
        public String code;
        public String contactPerson;
        public String contactNumber;
        public String contactAddress;
        public Object ext1;
        public Object ext2;
        public Object ext3;
        public Object ext4;
        public Object ext5;
        public Object ext6;
        public String status1;
        public String status2;
        public String remark;

    }

    /**
     * Each entry links userId to an external thirdId and accountId, labelled by type.
     */
    public static class ThirdAccounts {

        public String id;
        public String userId;
        public String thirdId;
        public String type;
        public String accountId;
        public String remark;
    }
}
