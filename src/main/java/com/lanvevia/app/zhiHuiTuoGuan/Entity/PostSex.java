/*
 * Holds a user_id and a sex string, set through setters only.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 *性别修改或设置
 */
public class PostSex {

    private String user_id;
    private String sex;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
