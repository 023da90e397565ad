/*
 * Holds a password change as user id, old password and new password strings; there are no getters,
 * so the values are readable only by reflection.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 修改密码
 */
public class PostPassword {

    private String user_id;
    private String old_password;
    private String password;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
