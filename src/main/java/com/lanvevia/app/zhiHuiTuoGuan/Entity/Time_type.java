/*
 * Pairs an int id with a title string; its shape matches Time_types, but the two are unrelated
 * types and cannot be assigned to each other.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 时间筛选
 */
public class Time_type {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
