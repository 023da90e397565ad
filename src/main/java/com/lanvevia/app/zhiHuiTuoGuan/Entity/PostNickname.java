/*
 * Holds a user id and a new nickname as strings, with setters only and no getters.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 昵称修改
 */
public class PostNickname {

    private String user_id;
    private String nickname;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
