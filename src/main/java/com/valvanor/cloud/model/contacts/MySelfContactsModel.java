/*
 * Personal contacts as one page: data.page gives pageNo, pageSize, total and pageCount along with
 * that page's rows. Each row is a contact with mobile, email, remark, photo url and createTime.
 * The paging numbers are Integer, so a missing value stays null, while isCheck is a primitive and
 * starts false.
 */
package com.valvanor.cloud.model.contacts;

import com.valvanor.cloud.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 个人通讯录heapBean
 */
public class MySelfContactsModel extends BaseModel implements Serializable{

    public String message;
    public Boolean result;
    public Data data;

    public class Data {

        public Page page;

    }

    public class Page {
        public Integer pageNo;
        public Integer pageSize;
        public Integer total;
        public Integer pageCount;
        public List<Rows> rows;


    }

    public class Rows {
        public String id;
        public String parkId;
        public String name;
        public String mobile;
        public String email;
        public String remark;
        public String photoUrl;
        public boolean isCheck;
        public String createTime;
    }


}
