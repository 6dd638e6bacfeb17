// The saved login name and password.
package com.valvanor.cloud.model;

public class Account {

    public String username;
    public String password;

    public Account(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
