/*
 * Company contacts: data.dataList holds groups, each with a parent id, a parent name and a
 * childDataList of people with mobile and email. dataCompanyLists and dataLists sit at the top
 * level with the same element types. isCheck starts false on both levels, so every group and every
 * person has its own selection flag.
 */
package com.valvanor.cloud.model.contacts;

import com.valvanor.cloud.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 公司通讯录bean
 */
public class CompanyContactsModel extends BaseModel implements Serializable {

    public String message;
    public Boolean result;
    public Data data;
    public List<DataList> dataCompanyLists;
    public List<ChildDataList> dataLists;

    public class Data implements Serializable {
        public List<DataList> dataList;
    }

    public static class DataList implements Serializable {
        public boolean isCheck = false;
        public String parentId;
        public String parentName;
        public List<ChildDataList> childDataList;
    }

    public static class ChildDataList implements Serializable {
        public boolean isCheck = false;
        public String id;
        public String name;
        public String mobile;
        public String email;

    }
}
