/*
 * Holds a user id and a new password as strings, settable only, with no old password field.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 设置密码
 */
public class PostSetPassword {

    private String user_id;
    private String password;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
