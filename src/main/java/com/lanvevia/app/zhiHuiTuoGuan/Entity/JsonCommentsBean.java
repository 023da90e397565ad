/*
 * Wraps a class-comment response as a single list of Items, returned as the same list reference
 * that was set.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 课堂点评
 */
public class JsonCommentsBean {

    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }
}
