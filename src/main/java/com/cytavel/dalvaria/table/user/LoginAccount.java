/*
 * Holds one row of the login_account table for DBFlow: an account string and a Date, both
 * nullable, which LoginAccountAdapter reads and writes through these plain getters and setters.
 */
package com.cytavel.dalvaria.table.user;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * 登录账号
 */
public class LoginAccount extends BaseModel {

    public static final String TABLE_NAME = "login_account";

    private String account;

    private Date date;

    public String getAccount() {
        return account;
    }

    public Date getDate() {
        return date;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
