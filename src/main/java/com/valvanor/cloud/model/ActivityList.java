/*
 * Holds one page of activities with paging counters and a label list, and lets each ActivityEntity
 * check its stored times against the current clock. Each time check parses a string with
 * StringFormatters.xc and compares it with the current time in milliseconds. If parsing throws
 * ParseException, the stack trace is printed and the method returns false.
 */
package com.valvanor.cloud.model;

import android.text.TextUtils;

import com.fenlario.common.utils.StringFormatters;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ActivityList extends BaseResult {


    public List<ActivityEntity> activitylist;
    public int totalPages;
    public int pageRows;
    public int totalRecords;
    public int currentPage;
    public String filePreviewUrl;
    public List<ActivityTab> activityLabelList;


    /**
     * Returns a new, empty ActivityList and never reads the argument s, so every field keeps its
     * default: null lists and zero counters.
     */
    public static ActivityList fromLocal(String s) {
        ActivityList activity = new ActivityList();



        return activity;
    }

    public static class ActivityEntity extends BaseModel {

        public String labelName;
        public int isTop;
        public int isKqActivity;
        public int historyPublish;
        public boolean isSponsor;
        public boolean isJoin;
        public String name;
        public String photoUrl;
        public String startTime;
        public String endTime;
        public String introduction;
        public String location;
        public int isRegistration;
        public String id;
        public String registrationStartTime;
        public String registrationEndTime;
        public int joinCount;

        /**
         * True only when endTime parses to a non-null Date at or before now, so an end exactly
         * equal to now counts as expired. A null or empty endTime is handed to the parser as an
         * empty string, and a ParseException there yields false.
         */
        public boolean expiration() {
            long now = new Date().getTime();
            Date date = null;
            try {
                date = StringFormatters.xc.parse(TextUtils.isEmpty(this.endTime)?"":this.endTime);
                if (date != null && date.getTime() <= now)
                    return true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * A null or empty registrationEndTime returns true. Otherwise the result is true once the
         * parsed end is at or before now, and false if the end is later or fails to parse.
         */
        public boolean singUpIsOver(){
            long now = new Date().getTime();
            Date date = null;
            String signUpEndTime =this.registrationEndTime;
            try {
                if (signUpEndTime !=null&& !"".equals(signUpEndTime)){
                    date = StringFormatters.xc.parse(this.registrationEndTime);
                    if (date != null && date.getTime() <= now)
                        return true;
                } else {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        }

        //报名是否已经开始
        public boolean singUpIsStart() {
            // Follows the same pattern as singUpIsOver for the start time: a missing start returns
            // true, and so does a parsed start at or before now.
            long now = new Date().getTime();
            Date date = null;
            String signUpStartTime =this.registrationStartTime;
            try {
                if (signUpStartTime != null && !"".equals(signUpStartTime)) {
                    date = StringFormatters.xc.parse(this.registrationStartTime);
                    if (date != null && date.getTime() <= now)
                        return true;
                } else {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    public static class ActivityTab extends BaseModel {
        //标签名称
        public String name;

        //标签Id
        public String id;
    }
}
