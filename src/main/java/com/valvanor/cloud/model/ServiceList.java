/*
 * Carries a result flag and two ServiceItem lists, list and customService.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class ServiceList extends BaseModel {
    public boolean result;
    public List<ServiceItem> list;
    public List<ServiceItem> customService;

}
