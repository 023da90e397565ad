/*
 * An id and a title for one category entry, each with a getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 班级圈分类
 */
public class Categories {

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
