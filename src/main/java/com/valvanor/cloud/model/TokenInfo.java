/*
 * Wraps one access_token string inside data on top of BaseBean.
 */
package com.valvanor.cloud.model;

public class TokenInfo extends BaseBean {
    public static class Token {
        public String access_token;
    }

    public Token data;
}
