/*
 * Holds a user_id and a birthday string, set through setters, and declares no getters.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

public class PostBirthday {

    private String user_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String birthday;

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
