/*
 * Startup configuration: a splash page with a display time and an image URL, a tab background URL,
 * and tab entries with names, icons, text colours and a sort order.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

public class LaunchConfig extends BaseResult implements Serializable {

    /**
     * Fixed serialVersionUID values keep previously serialized instances readable; changing them
     * makes old data fail to deserialize.
     */
    private static final long serialVersionUID = -7703837418496809822L;

    public SplashPage splashPage;
    public String tabbgUrl;

    public List<Tab> tabs;

    public static class SplashPage extends BaseModel implements Serializable {

        private static final long serialVersionUID = 6834685045227297068L;

        public int splashTime;
        public String splashImageUrl;
    }

    public static class Tab extends BaseModel implements Serializable {
        private static final long serialVersionUID = -5393788550479218855L;
        public String tabCNName;
        public String normalIconUrl;
        public String selectedIconUrl;
        public String normalTabTextColor;
        public String selectedTabTextColor;
        public int sort;
    }
}
