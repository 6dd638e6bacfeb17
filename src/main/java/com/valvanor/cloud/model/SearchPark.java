/*
 * Carries a park search result nested as data.page.rows. Each Rows entry holds an id, a name, a
 * province, city and district, a logo and an address.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

public class SearchPark extends BaseModel implements Serializable {
    public boolean result;
    public String message;
    public Data data;

    /**
     * Data, Page and Rows are all inner classes, not static ones, so each instance is bound to an
     * enclosing SearchPark.
     */
    public class Data {
        public Page page;
    }

    public class Page {
        public List<Rows> rows;
    }

    public class Rows {
        public String id;
        public String name;

        public String province;
        public String city;
        public String district;
        public String parkLogo;
        public String address;
    }
}
