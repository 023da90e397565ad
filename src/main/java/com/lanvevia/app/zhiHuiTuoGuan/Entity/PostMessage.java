/*
 * Carries one int user_message_id, which reads 0 until setUser_message_id is called.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 已读消息
 */

public class PostMessage {

    private int user_message_id;

    public void setUser_message_id(int user_message_id) {
        this.user_message_id = user_message_id;
    }

    public int getUser_message_id() {
        return user_message_id;
    }
}
