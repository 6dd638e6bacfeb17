/*
 * Response with result, message and msgCode, whose data pairs a fileServerView string with a list
 * of ServiceDataNew.DataData items.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class UseServiceModel extends BaseModel{

    public String message;

    public String msgCode;


    public boolean result;


    public DataBean data;


    public static class DataBean {

        public String fileServerView;


        public List<ServiceDataNew.DataData> list;

    }
}
