/*
 * Holds one quality-education listing as seven string fields, each read and written through a
 * plain getter and setter pair with no checks. Nothing is computed here, and a new instance has
 * every field null until its setter runs.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 素质教育
 */
public class Education_list {

    private String title;
    private String service_title;
    private String type_title;
    /**
     * Price is kept as text, so any arithmetic needs parsing first, and comparing prices as
     * strings puts "10" before "9".
     */
    private String price;
    private String score;
    private String pic;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getService_title() {
        return service_title;
    }

    public void setService_title(String service_title) {
        this.service_title = service_title;
    }

    public String getType_title() {
        return type_title;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
