/*
 * Carries service page data. data holds a catalog theme node and a list of PageData parts; each
 * part can have child parts and its own list of DataData services. The response can be cached as
 * JSON under two independent preference keys, each with its own read and write pair.
 */
package com.valvanor.cloud.model;

import android.text.TextUtils;

import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.PrefUtil;

import java.util.List;

public class ServiceDataNew extends BaseModel {

    public String message;
    public Data data;
    public boolean result;
    public String msgCode;

    /**
     * Reads the "ServiceDataNew" cache that store2Local writes. It returns null when nothing is
     * stored there.
     */
    public static ServiceDataNew fromLocal() {
        String json = PrefUtil.getString("ServiceDataNew", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonUtil.fromJson(json, ServiceDataNew.class);
        }

        return null;
    }

    /**
     * Paired with fromLocal. It does not touch the cache used by fromLocalService.
     */
    public void store2Local() {
        PrefUtil.saveObject("ServiceDataNew", this);
    }

    /**
     * Reads the separate "ServiceDataNewService" cache that storeServiceLocal writes. A value
     * saved with store2Local is never returned here, and one saved here is never returned by
     * fromLocal.
     */
    public static ServiceDataNew fromLocalService() {
        String json = PrefUtil.getString("ServiceDataNewService", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonUtil.fromJson(json, ServiceDataNew.class);
        }

        return null;
    }

    /**
     * Paired with fromLocalService. It overwrites only its own key.
     */
    public void storeServiceLocal() {
        PrefUtil.saveObject("ServiceDataNewService", this);
    }

    public static class Data {

        public DefaultThemeNode catalogData;
        public List<PageData> partList;


    }

    /**
     * A node in a tree of page parts. Nesting is limited only by the data itself, so code that
     * walks children must expect any depth and null lists.
     */
    public static class PageData extends BaseModel {

        public String id;
        public String name;
        public String displayType;
        public String imagePath;
        public String partData;
        public String icon;
        public List<PageData> children;
        public String remark;
        /**
         * Carries the prototype settings for this part, such as display and content type, URLs and
         * parent links.
         */
        public PrototypeEntity prototypeEntity;
        public List<DataData> serviceList;

    }

    public static class PrototypeEntity {
        public String id;
        public String moreUrl;
        public String displayType;
        public String contentType;
        public String parkId;
        public String name;

        public String treeLogo;
        public String treeCode;
        public String createBy;
        public String remark;
        public String createTime;
        public String parentId;
        public String parentName;
        public String contentUrl;
        public String submoduleLogo;
        public String url;
        public String subtitle;
    }

    /**
     * A single service entry. The fields from isCheck onward are primitives that start at false or
     * 0 unless a caller sets them.
     */
    public static class DataData {
        public String id;
        public String name;
        public String path;
        public String icon;

        public String permission;
        public String badge;
        public String remark;
        public String subtitle;
        public String status1;
        public String status2;

        /**
         * Set to false explicitly, which is the same as the default for a boolean field.
         */
        public  boolean isCheck = false;
        public int resId;
        public String className;
        public boolean isAdd;
        public boolean isWeb;
        public boolean imageShowType;

        public int messageSum;
        public boolean isFavorite;
        /**
         * orderNo is a string, so any ordering done on it as text puts "10" before "9".
         */
        public String orderNo;
        public int drawable;
    }


    /**
     * The catalog theme node: id, an untyped code, a name, info and main URLs, a park and a theme
     * type.
     */
    public static class DefaultThemeNode {

        public String id;
        public Object code;
        public String name;
        public String infoUrl;
        public String url;
        public String parkId;
        public String themeType;

    }


}
