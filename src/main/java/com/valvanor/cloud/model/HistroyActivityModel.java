/*
 * Response for one past activity: a result flag, an untyped message and a DataBean with schedule,
 * location, history text, counts and status fields.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;

public class HistroyActivityModel extends BaseModel implements Serializable{

    public boolean result;
    public DataBean data;
    public Object message;

    /**
     * Mixes concrete and Object field types. The registration times, labelList and group are
     * Object, so their shape is known only at runtime.
     */
    public static class DataBean {

        public String id;
        public String parkId;
        public String name;
        public String imgPath;
        public String startTime;
        public String endTime;
        public String location;
        public String introduction;
        public String rule;
        public int isTop;
        public String createUser;
        public String createTime;
        public String updateTime;
        public Object activitySignUrl;
        public int type;
        public String historyTitle;
        public String historyContent;
        public Object registrationStartTime;
        public Object registrationEndTime;
        public Object isRegistration;
        public Object signDate;
        public Object openTime;
        public Object winCount;
        public int status;
        /**
         * isKqActivity is a String here, while ActivityList.ActivityEntity declares it as an int,
         * so values from the two models cannot be compared directly.
         */
        public String isKqActivity;
        public Object labelList;
        public int joinCount;
        public Object standardCount;
        public Object registrationCount;
        public Object isOpen;
        public Object prizeName;
        public Object prizeType;
        public Object delReason;
        public Object delPerson;
        /**
         * isDel and commentCount are primitives and read as 0 when unset.
         */
        public int isDel;
        public int commentCount;
        public Object group;
    }


}
