/*
 * BaseBean response whose data holds partList, a list of part entries, each with codes, names,
 * logos, a URL and part data.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class IndexConfig extends BaseBean {


    public DataBean data;

    public static class DataBean {
        public List<PageNavDataBean> partList;

        public static class PageNavDataBean {

            public String id;
            public String parkId;
            public String code;
            public String name;
            public String subName;
            public String submoduleLogo;
            public String treeLogo;
            public String url;
            /**
             * Typed Object, so using it as a PartData or any other type needs an explicit cast or
             * conversion.
             */
            public Object partData;
            public String remark;
            public String status1;
            public String status2;
        }
    }

    public static class PartData {
        public String contentUrl;
        public String contentType;
    }

}
