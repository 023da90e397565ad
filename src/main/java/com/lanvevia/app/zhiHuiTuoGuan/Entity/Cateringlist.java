/*
 * One meal package record: its own id, a setmeal_id, a title, a price as text and a url, with
 * accessors. Serializable, so it can be put in an Intent or Bundle.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 套餐
 */
public class Cateringlist implements Serializable {

    private int id;
    private int setmeal_id;
    private String title;
    /**
     * Price is a String here, unlike the double in CompetenceEducation, so it must be parsed
     * before any arithmetic.
     */
    private String price;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSetmeal_id() {
        return setmeal_id;
    }

    public void setSetmeal_id(int setmeal_id) {
        this.setmeal_id = setmeal_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
