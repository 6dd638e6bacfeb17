/*
 * Wraps a response whose data holds a paged list of activities plus activity labels, and lets each
 * activity check its end and registration times against the current clock. Inside this class the
 * names ActivityList, ActivityEntity and ActivityTab resolve to the nested classes declared here,
 * which shadow the top-level ActivityList model of the same package.
 */
package com.valvanor.cloud.model;

import android.text.TextUtils;

import com.fenlario.common.utils.StringFormatters;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ActivityTotalData extends BaseBean {

    public ActivityBean data;

    /**
     * Non-static inner class, so creating one directly requires an enclosing ActivityTotalData
     * instance.
     */
    public class ActivityBean {
        public ActivityList activityList;
        public List<ActivityTab> activityLabelList;
    }

    public static class ActivityEntity extends BaseModel {
        public int isPush;
        public int isTop;
        public String id;
        public String name;
        public String imgPath;
        public String introduction;
        public int isRegistration;
        public String startTime;
        public String endTime;
        public String location;
        public int joinCount;
        public String registrationStartTime;
        public String registrationEndTime;
        public boolean isJoin;

        //活动标签
        public List<String> labelList;

        /**
         * True only if endTime parses to a non-null time at or before now. A later time or a
         * ParseException gives false.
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

        //报名是否已经开始
        public boolean singUpIsStart() {
            // A null or empty start time returns true. Otherwise the result is true once the
            // parsed start is at or before now.
            long now = new Date().getTime();
            Date date = null;
            try {
                if (this.registrationStartTime != null && !"".equals(this.registrationStartTime)) {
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

        /**
         * Unlike singUpIsStart, a null or empty registrationEndTime returns false here, so a
         * missing end is reported as not over.
         */
        public boolean singUpIsOver(){
            long now = new Date().getTime();
            Date date = null;
            try {
                if (this.registrationEndTime !=null && !"".equals(this.registrationEndTime)) {
                    date = StringFormatters.xc.parse(this.registrationEndTime);
                    if (date != null && date.getTime() <= now)
                        return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Paging wrapper: records holds the activities of one page, beside the plain int counters
     * total, size and current.
     */
    public static class ActivityList {
        public List<ActivityEntity> records;
        public int total;
        public int size;
        public int current;
    }

    public static class ActivityTab extends BaseModel {
        //标签名称
        public String name;
        //标签Id
        public String id;
    }
}
