/*
 * Holds banner rows that also act as SimpleBannerInfo items for the banner widget. It can cache
 * itself in preferences as JSON under "ServiceBannerData".
 */
package com.valvanor.cloud.model;

import android.text.TextUtils;

import com.fenlario.Global;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.widget.xbanner.entity.SimpleBannerInfo;

import java.util.List;

public class ServiceBanner extends BaseBean {

    public List<DataBean> rows;

    /**
     * Returns null when the cached string is empty. Otherwise it returns whatever GsonUtil parses
     * from it.
     */
    public static ServiceBanner fromLocal() {
        String json = PrefUtil.getString("ServiceBannerData", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonUtil.fromJson(json, ServiceBanner.class);
        }

        return null;
    }

    /**
     * Saves this object under the key that fromLocal reads.
     */
    public void storeLocal() {
        PrefUtil.saveObject("ServiceBannerData", this);
    }

    public static class DataBean extends SimpleBannerInfo {

        public String id;
        public String title;
        public String content;
        public String titlePicture;
        public String url;
        public String typeName;
        public String categoryName;
        public String noticeType;
        /**
         * status is a primitive int, while status1 is a string and status2 is untyped.
         */
        public int status;
        public String noticeTitle;
        public String noticeContent;
        public String parkId;
        public String status1;
        public String createTime;
        public Object status2;
        public String ext1;
        public Object remark;
        public String updateTime;

        @Override
        public Object getXBannerUrl() {
            return Global.getBaseFileServer() + titlePicture;
        }
    }
}
