/*
 * A single service entry. Its checked state is stored as the int userServiceStatus, and it has
 * display fields and flags.
 */
package com.valvanor.cloud.model;

public class ServiceItem extends BaseModel {


    public String id;
    public String simpleDesc;
    public String name;
    public String logoPicture;
    public int userServiceStatus;
    public String url;
    /**
     * tag is an untyped slot, not set anywhere in this class.
     */
    public Object tag;

    /**
     * True only when userServiceStatus is exactly 1, so a value such as 2 reads as unchecked.
     * setChecked writes only 1 or 0.
     */
    public boolean isChecked() {
        return userServiceStatus == 1 ? true : false;
    }

    public void setChecked(boolean isChecked) {
        this.userServiceStatus = isChecked ? 1 : 0;
    }

    public int drawable;
    public boolean isAdd2List; // 是否被加入到常用服务
    public boolean isAdd;
}
