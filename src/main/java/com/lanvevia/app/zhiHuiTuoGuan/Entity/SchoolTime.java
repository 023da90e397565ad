/*
 * Pairs an int id with a title string and implements Serializable, so the SchoolTime array inside
 * Trusteeship does not block serializing that class.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 上课时间
 */
public class SchoolTime implements Serializable {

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
