/*
 * Holds one message as title, content and created_at strings, each null until set; created_at is
 * plain text, so ordering messages by time needs parsing it.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 消息
 */
public class User_messages {

    private String title;
    private String content;
    private String created_at;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
