/*
 * Describes the service page layout: a list of category units, each with several column lists of
 * CommonColumn entries, plus a paging block. The whole object can be saved to preferences as JSON
 * under "service_data" and restored from there. store2Local writes and fromLocal reads that same
 * key, so a read returns the most recently stored object or null.
 */
package com.valvanor.cloud.model;

import android.text.TextUtils;

import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.PrefUtil;

import java.util.List;

/**
 * 包含服务的分组信息
 */
public class SercicePageInfo extends BaseModel {
    /**
     * Reads the stored JSON with an empty default. An empty result means nothing is stored and
     * gives null; any other text is parsed back into this class by GsonUtil.
     */
    public static SercicePageInfo fromLocal() {
        String json = PrefUtil.getString("service_data", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonUtil.fromJson(json, SercicePageInfo.class);
        }

        return null;
    }

    /**
     * Saves this object under the key that fromLocal reads, replacing anything stored there
     * before.
     */
    public void store2Local() {
        PrefUtil.saveObject("service_data", this);
    }

    public boolean result;
    public List<UnitListEntity> unitList;
    public CcInformationPageEntity ccInformationPage;

    /**
     * Paging and filter settings. rows, page, startRow and recordStart are primitive ints, so any
     * missing value reads as 0.
     */
    public class CcInformationPageEntity {
        public String searchStr;
        public int rows;
        public String orderColumn;
        public int page;
        public boolean orderASC;
        public int startRow;
        public int totalRecords;
        public String status;
        public String parkId;
        public int categoryCode;
        public String release;
        public String data;
        public int recordStart;
        public String filePreviewUrl;
        public int fromWhere;
    }

    public static class UnitListEntity extends BaseModel {
        public String id;
        public String categoryName;
        public int orderIndex;
        public String moreUrl;
        /**
         * These five list fields each carry one layout shape named by the field. Any of them can
         * be null when the response leaves it out.
         */
        public List<CommonColumn> twoRowtwoColumn;
        public List<CommonColumn> squareTwoColumn;
        public List<CommonColumn> circleFourColumn;
        public List<CommonColumn> squareFourColumn;
        public List<CommonColumn> circleWKFourColumn;
    }

    public static class CommonColumn extends BaseModel {
        public String id;
        public String name;
        public String createTime;
        public String urlMobile;
        public String serviceLogo;
        public String logoPicture;
        public String simpleDesc;
        public int orderIndex;
        /**
         * isAdd2List is a primitive boolean that defaults to false until a caller sets it.
         */
        public boolean isAdd2List;
    }
}
