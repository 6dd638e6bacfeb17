/*
 * Carries a user's push settings: a result flag and a PushsettingBean with status, client id,
 * mobile number, sync stamps and a list of per-category detail entries. Each detail entry has its
 * own noticeStatus switch and message code.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class PushNewModel extends BaseModel {

    public PushsettingBean pushsetting;
    public boolean result;

    public static class PushsettingBean extends BaseModel {

        /**
         * status is a primitive int, so it reads as 0 when the response omits it.
         */
        public int status;
        public Object ext4;
        public String sync;
        public Object ext1;
        public Object ext2;
        public Object ext3;
        public Object ext5;
        public String mobile;
        public String clientId;
        public Object ext6;
        public String createTime;
        public String userId;
        public String id;
        /**
         * The sync stamp and the times are plain strings, stored without parsing.
         */
        public String synDateStamp;
        public String updateTime;
        public List<PushSettingDetailListBean> pushSettingDetailList;

        public static class PushSettingDetailListBean {

            /**
             * noticeStatus is a primitive boolean, so a category with no value reads as switched
             * off.
             */
            public boolean noticeStatus;
            public String classifiedMessageId;
            public String remark;
            public String imgUrl;
            public String id;
            public String name;
            public String messageCode;
            public String pushSettingId;
        }
    }
}
