/*
 * Carries a recommendation response: a message, a boxed result, and a Data block that holds one
 * CardTheme header and a list of CardThemeProps items.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class RecommedFoodSportModel extends BaseModel{

    public String message;
    public Data data;
    /**
     * result is a boxed Boolean, so it is null when the response omits it. Unboxing it in a
     * condition then throws NullPointerException.
     */
    public Boolean result;

    /**
     * Data and CardTheme are inner classes, not static ones, so they are bound to an enclosing
     * instance. CardThemeProps is static and can be created on its own.
     */
    public class Data{
        public List<CardThemeProps> cardThemeProps;
        public CardTheme cardTheme;
    }

    public static class CardThemeProps {
        public String name;
        public String keyShow;
        /**
         * Score and count values are kept as strings. isAdd and drawable are primitives that
         * default to false and 0.
         */
        public String score;
        public String status;
        public String userCnt;
        public String remainCnt;
        public boolean isAdd;
        public String itemUrl;
        public String itemPic;
        public String itemName;
        public String address;

        public String permission;
        public String itemId;
        public int drawable;
    }

    public class CardTheme{
        public String createBy;
        public int themeSource;
        public String createTime;
        public String parkId;
        public String parkName;
        public int id;
        public int themeCnt;
        public String themeTitle;
        public String themeAlg;

        public String themeScheme;
        public String message;
        public String themeCode;
        public String themeIco;
    }
}
