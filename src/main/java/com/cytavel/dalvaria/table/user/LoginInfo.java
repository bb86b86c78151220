/*
 * Holds one row of the login_info table: five nullable strings, userId, token, key, ticket and
 * userNewId, which LoginInfoAdapter copies to and from the table. userId maps to the userid
 * column, the table's primary key, so it alone identifies a stored row.
 */
package com.cytavel.dalvaria.table.user;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 登录消息
 */
public class LoginInfo extends BaseModel {

    public static final String TABLE_NAME = "login_info";

    private String userId;

    private String token;
    private String key;

    private String ticket;

    private String userNewId;

    public String getKey() {
        return key;
    }

    public String getTicket() {
        return ticket;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNewId() {
        return userNewId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNewId(String userNewId) {
        this.userNewId = userNewId;
    }
}
