/*
 * Wraps one title string, null until setTitle is called.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 校园帮公告
 */
public class SchoolMarquee {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
