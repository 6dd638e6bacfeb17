/*
 * Carries a paged list of ways to earn points. Each Rows entry has titles, a header picture, rule
 * content, a link type and address, button text, an icon and an order number.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreGetWayModel extends BaseModel implements Serializable {
    public boolean result;
    public String message;
    public Data data;
    public class Data{
        public int total;
        /**
         * Named pagNo, so name-based mapping fills it only from a key spelled exactly that way.
         */
        public int pagNo;
        public int pageCount;
        public int pageSize;
        public ArrayList<Rows> rows;
    }

    public class Rows {
        public String id;
        public String parkId;
        public String title;
        public String subTitle;
        public String headPic;
        public String ruleContent;
        /**
         * linkType and orderNo are primitive ints, so missing values read as 0.
         */
        public int linkType;
        public String linkAddress;
        public String updateTime;
        public String updateBy;
        public String createTime;
        public String createBy;
        public String buttonText;
        public String icon;
        public int orderNo;
        public String status1;

    }



}
