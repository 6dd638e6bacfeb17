/*
 * Extends BaseBean with a private list of ServiceDataNew.DataData entries, reached only through
 * the getter and setter.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class SearchServiceModel extends BaseBean {

    private List<ServiceDataNew.DataData> data;

    public List<ServiceDataNew.DataData> getData() {
        return data;
    }

    public void setData(List<ServiceDataNew.DataData> data) {
        this.data = data;
    }
}
