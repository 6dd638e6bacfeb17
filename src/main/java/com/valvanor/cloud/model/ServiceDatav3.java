/*
 * Carries an aggregated home response on top of BaseResult: home and chosen ServiceItem lists,
 * banner and news header lists, a park entry and service units from SercicePageInfo. It caches
 * itself as JSON under "ServiceDatav3".
 */
package com.valvanor.cloud.model;

import android.text.TextUtils;

import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.PrefUtil;

import java.util.List;

public class ServiceDatav3 extends BaseResult {
    public List<ServiceItem> homeServices;
    public List<ServiceItem> carefullyChosenService;
    public List<HeaderEntity> banners;
    public List<HeaderEntity> news;
    public ParkList.ParkEntity park;
    public List<SercicePageInfo.UnitListEntity> serviceList;

    /**
     * Returns null when the cache is empty. Otherwise it returns whatever GsonUtil parses from it.
     */
    public static ServiceDatav3 fromLocal() {
        String json = PrefUtil.getString("ServiceDatav3", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonUtil.fromJson(json, ServiceDatav3.class);
        }

        return null;
    }

    /**
     * Writes this object under the key that fromLocal reads.
     */
    public void store2Local() {
        PrefUtil.saveObject("ServiceDatav3", this);
    }
}
