/*
 * Carries a user's point total: a result flag, a message and a single Data record.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 查询用户积分
 */
public class ScoreSumModel extends BaseModel implements Serializable{

    public boolean result;
    public String message;
    public Data data;
    /**
     * Data is an inner class, not a static one. credit is a BigDecimal, which keeps the exact
     * decimal value.
     */
    public class Data{
        public String id;
        public String parkId;
        public String userId;
        public String userMobile;
        public String userName;
        public String type;
        public BigDecimal credit;        // 积分
        public String lastUpTime;        // 最后更新时间
        public String ruleIndex;
    }
}
