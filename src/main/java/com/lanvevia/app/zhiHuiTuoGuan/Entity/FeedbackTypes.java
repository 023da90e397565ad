/*
 * Holds a single feedback type title, null until set, with no id beside it.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 反馈类型
 */
public class FeedbackTypes {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
