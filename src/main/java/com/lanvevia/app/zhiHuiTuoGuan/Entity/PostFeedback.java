/*
 * Holds a feedback submission: user id, title text, type id and telephone, all strings. It has
 * setters only, so the fields can be read only by reflection.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 留言反馈
 */
public class PostFeedback {

    private String user_id;
    private String title;
    private String type_id;
    private String telephone;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
