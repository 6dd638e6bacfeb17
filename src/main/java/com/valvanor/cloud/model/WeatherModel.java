/*
 * Weather response with a Boolean result that stays null when absent, a message, and data fields
 * all kept as strings.
 */
package com.valvanor.cloud.model;

/**
 * 天气
 */
public class WeatherModel extends BaseModel {

    public Boolean result;
    public String message;
    public Data data;

    public class Data {
        public String title;
        public String date;
        public String tem;
        public String wea;
        public String weaImg;
        public String weaType;

    }
}
