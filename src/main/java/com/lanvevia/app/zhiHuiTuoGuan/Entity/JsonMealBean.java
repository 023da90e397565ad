/*
 * Holds a content_url string and a list of Cateringlist entries, each with its own getter and
 * setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.ArrayList;

/**
 * 免费试餐
 */
public class JsonMealBean {

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    /**
     * Unlike the list, this field is public, so callers can read or write it directly as well as
     * through the accessors.
     */
    public String content_url;
    private ArrayList<Cateringlist> cateringlist;

    public ArrayList<Cateringlist> getCateringlist() {
        return cateringlist;
    }

    public void setCateringlist(ArrayList<Cateringlist> cateringlist) {
        this.cateringlist = cateringlist;
    }



}
