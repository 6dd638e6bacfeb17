/*
 * Carries point-detail data: a result flag and message, lists of projects and rules, and a Data
 * page of Rows records. Each Rows record has a credit amount, its source and description, and
 * create and expiry times.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 积分详情
 */
public class ScoreDetailModel extends BaseModel implements Serializable{
    public boolean result;
    public String message;
    public ArrayList<ProjectList> projectList;
    public ArrayList<RuleList> ruleList;
    public Data data;
    /**
     * Paging block: total, page number, page count and page size, plus the rows of the current
     * page.
     */
    public class Data{
        public int total;
        public int pageNo;
        public int pageCount;
        public int pageSize;
        public ArrayList<Rows> rows;
    }

    public class Rows {
        public String id;
        public String parkId;
        public String ruleCode;
        public String userId;
        public String remark;
        public String userName;
        public String userMobile;
        public String source;
        /**
         * credit is a BigDecimal, so fractional point amounts keep exact decimal values without
         * binary floating-point rounding.
         */
        public BigDecimal credit;
        public String creditDesc;
        public String createTime;
        public String loseTime;
        public String ruleId;

    }
    /**
     * ProjectList and RuleList sit at the top level beside data, not inside it. RuleList links a
     * rule to a project through projectId and projectName.
     */
    public  class ProjectList{
        public String id;
        public String title;
    }
    /**
     * Like the other nested types here, RuleList is an inner class, not a static one, so each
     * instance needs an enclosing ScoreDetailModel.
     */
    public  class RuleList{
        public String id;
        public String description;
        public String projectName;
        public String code;
        public String projectId;
        public String name;
        public String parkId;
        public String logId;
    }


}
