package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 选择器条目（街道、学校）
 */
public class GoodsCategory {

    /**
     * Both fields are fixed by the constructor and there are no setters, so an entry never changes
     * after it is created.
     */
    private int id;
    private String name;

    public GoodsCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The picker wheel shows each item by its toString().
     */
    @Override
    public String toString() {
        return name;
    }
}
