/*
 * Holds a class-circle comment as a user id, an interaction id and content text, all strings,
 * settable but with no getters.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 班级圈评论
 */
public class PostInteraction {

    private String user_id;
    private String interaction_id;
    private String content;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setInteraction_id(String interaction_id) {
        this.interaction_id = interaction_id;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
