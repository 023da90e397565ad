/*
 * A category with an id, a title and its Trusteeship items as an array.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 托管课程分类
 */
public class Course {

    private int id;
    private String title;
    /**
     * An array, not a List; it is null until set, so reading its length before then throws.
     */
    private Trusteeship[] data;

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

    public Trusteeship[] getData() {
        return data;
    }

    public void setData(Trusteeship[] data) {
        this.data = data;
    }
}
