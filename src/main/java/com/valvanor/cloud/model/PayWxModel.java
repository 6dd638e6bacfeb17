/*
 * Holds four string settings: app id, app secret, partner and partner key. All are null until
 * assigned.
 */
package com.valvanor.cloud.model;

public class PayWxModel extends BaseModel {
    public String appId;
    public String appSecret;
    public String partner;
    public String partnerkey;

}
