/*
 * Carries a recommendation list response: three result or session key strings and a list of
 * IndexRecommen products.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

public class ThirtybuyModel extends BaseModel implements Serializable{

    public String system_result_key;
    public String current_session_user_index;
    public String app_result_key;
    public List<IndexRecommen> indexRecommendList;
    /**
     * Inner class, not a static one. Each product has an attachment URL and prefix, a brand, a
     * name and an id.
     */
    public class IndexRecommen{
        public String  attachmentUrl;
        public String  productBrandName;
        /**
         * Both prices are untyped Object, so callers must check the runtime type before doing any
         * arithmetic.
         */
        public Object  productPrice;
        public Object  privilegePrice;
        public String id;
        public String  attachmentPrefix;
        public String  name;
    }
}
