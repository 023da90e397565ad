/*
 * Detail of one quality-education offering: title, price, order count, target group, place and
 * class time, the service's name and introduction, an array of avatar strings, a picture and a
 * url, each behind a plain getter and setter. Not Serializable, unlike CompetenceEducation, so it
 * cannot go into an Intent as a Serializable extra.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 素质教育详情
 */
public class EducationDetail {

    private String title;
    /**
     * A double, the same type as CompetenceEducation.price, so the two compare without conversion.
     */
    private double price;
    /**
     * An int, so it reads 0 until set.
     */
    private int order_count;
    private String enrol_target;
    private String place;
    private String class_time;
    private String service_name;
    private String service_intro;
    /**
     * Null until set, and null is a different case from an empty array for any code that reads its
     * length.
     */
    private String[] avatar_list;
    private String pic;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public String getEnrol_target() {
        return enrol_target;
    }

    public void setEnrol_target(String enrol_target) {
        this.enrol_target = enrol_target;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getClass_time() {
        return class_time;
    }

    public void setClass_time(String class_time) {
        this.class_time = class_time;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_intro() {
        return service_intro;
    }

    public void setService_intro(String service_intro) {
        this.service_intro = service_intro;
    }

    public String[] getAvatar_list() {
        return avatar_list;
    }

    /**
     * Stores the array passed in, so later writes to it show through getAvatar_list.
     */
    public void setAvatar_list(String[] avatar_list) {
        this.avatar_list = avatar_list;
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
