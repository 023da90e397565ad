/*
 * One catering company with an id, title, picture and two links, set_meal_url and url, each behind
 * a plain accessor. Not Serializable, unlike Cateringlist, so it cannot go into an Intent as a
 * Serializable extra.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 配餐公司
 */
public class Caterings {

    private int id;
    private String title;
    private String pic;
    private String set_meal_url;
    private String url;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSet_meal_url() {
        return set_meal_url;
    }

    public void setSet_meal_url(String set_meal_url) {
        this.set_meal_url = set_meal_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
