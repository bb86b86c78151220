/*
 * Plain model for one uinfo row: a string user id, null until set, and an int account status, 0
 * until set.
 */
package com.cytavel.dalvaria.table.user;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Description: 用户信息表
 */
public class UserInfo extends BaseModel {

    /**
     * Unquoted; the adapter uses the backtick form.
     */
    public static final String TABLE_NAME = "uinfo";

    private String userId;

    private int accountStatus;

    public int getAccountStatus() {
        return accountStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
