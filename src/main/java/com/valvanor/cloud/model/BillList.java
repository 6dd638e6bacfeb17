/*
 * Describes a list response in two shapes. One is a flat list of Bill items with a count and
 * service types. The other is a paged data tree whose rows carry order details, link records and
 * handler records. CARRYON and ENDBILL are fixed int codes, 1 and 2.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class BillList extends BaseModel {

    //待处理
    public static final int CARRYON = 1;
    //已完成
    public static final int ENDBILL = 2;

    public boolean result;
    public int count;
    /**
     * Flat entries; each Bill extends BaseModel, so logging one prints its JSON.
     */
    public List<Bill> list;
    /**
     * Each ServiceType pairs a source-system code with its display name.
     */
    public List<ServiceType> serviceType;
    /**
     * Paged form of the data, reached as data.page.rows. Its row type is separate from Bill and
     * inherits none of its fields.
     */
    public DataBean data;
    public String errorMsg;

    /**
     * 文件服务器请求的前缀
     */
    public String filePreviewUrl;

    public static class ServiceType extends BaseModel {
        public String fromsysCode;
        public String fromsysName;
    }

    /**
     * One flat entry with a title, content, creation time, an int status, a system name, an icon,
     * an order number and a name, mobile and email.
     */
    public static class Bill extends BaseModel {

        public String id;
        public String url;
        public String title;
        public String content;
        public String createTime;
        public int status;
        public String sysName;
        public String iconurl;
        public String orderNum;
        public String realname;
        public String mobile;
        public String email;
    }


    public static class DataBean {
        public PageBean page;

        /**
         * The page counters pageNo, pageSize, pageCount and total sit beside rows; nothing here
         * checks that rows.size() matches pageSize.
         */
        public static class PageBean {
            public int pageNo;
            public int pageSize;
            public int pageCount;
            public int total;
            public List<RowsBean> rows;

            /**
             * One order row. Many of its fields are typed Object, so their runtime type depends on
             * how the object was filled, and reading them needs a cast or an instanceof check.
             */
            public static class RowsBean {
                public String id;
                public Object createBy;
                public String createTime;
                public Object updateBy;
                public Object updateTime;
                public Object ext1;
                public Object ext2;
                public Object ext3;
                public Object ext4;
                public Object ext5;
                public String ext6;
                public String status1;
                public Object status2;
                public Object remark;
                public Object orderType;
                public Object orderSubType;
                public String orderName;
                public Object orderContent;
                public String orderStatus;
                public Object orderOrgId;
                public Object orderDeptId;
                public Object orderParkId;
                public Object orderUserId;
                public Object servicerOrgId;
                public Object servicerUserId;
                public Object contactNumber;
                public String imagePathMb;
                public Object sourceOrderSys;
                public String sourceOrderNum;
                public Object sourceOrderId;
                public Object finishTime;
                public Object traceList;
                public String sourceOrderStatus;
                /**
                 * A row can carry several link records, each with a detail URL and a picture URL,
                 * and several handler records, each naming a handlerId.
                 */
                public List<UrlListBean> urlList;
                public List<HandlerListBean> handlerList;

                public static class UrlListBean {

                    public String id;
                    public String orderId;
                    public String urlType;
                    public String detailUrl;
                    public String pictureUrl;
                    public String remark;
                    public String createBy;
                    public String createTime;
                    public String updateBy;
                    public String updateTime;
                    public String status1;
                }

                /**
                 * Links an orderId to a handlerId. Here orderId is typed Object, while UrlListBean
                 * declares its orderId as a String.
                 */
                public static class HandlerListBean {

                    public String id;
                    public Object orderId;
                    public String handlerId;
                    public Object handlerType;
                    public Object handlerPermission;
                    public Object remark;
                    public String createBy;
                    public String createTime;
                    public Object updateBy;
                    public Object updateTime;
                    public String status1;
                    public Object status2;
                    public Object ext1;
                    public Object ext2;
                    public Object ext3;
                    public Object ext4;
                    public Object ext5;
                    public Object ext6;
                }
            }
        }
    }
}
