/*
 * Holds a study listing entry with int id and string title, service name, type title, price, score
 * and picture, each behind a getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 研学
 */
public class Study_list {

    private int id;
    private String title;
    private String service_name;
    private String type_title;
    /**
     * price is a String here, unlike the double price in Research, so arithmetic needs
     * Double.parseDouble first, which throws NumberFormatException on non-numeric text.
     */
    private String price;
    /**
     * score is also a String, stored as given with no range check.
     */
    private String score;
    private String pic;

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

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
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
}
