/*
 * Groups a list of SchoolHelpList items under one title; both are plain fields with accessors.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 校园帮商品分类
 */
public class CateList {

    private String title;
    /**
     * The list is stored and returned as given, so callers share one object.
     */
    private List<SchoolHelpList> category;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SchoolHelpList> getCategory() {
        return category;
    }

    public void setCategory(List<SchoolHelpList> category) {
        this.category = category;
    }
}
