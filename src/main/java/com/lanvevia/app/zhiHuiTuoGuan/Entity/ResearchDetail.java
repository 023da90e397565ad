/*
 * Holds the detail of a study trip: a booking flag, picture, title, price, head count, an avatar
 * array, a URL and a list of nested Item entries made of picture, title and value strings. Getters
 * return the stored array and list references directly, so changes made through them alter this
 * object.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 研学详情
 */
public class ResearchDetail {

    /**
     * The getter isIs_user_book maps back to the property is_user_book under the JavaBeans rule:
     * strip "is", then lower-case the first letter of "Is_user_book".
     */
    private boolean is_user_book;
    private String pic;
    private String title;
    private double price;
    private int people_count;
    /**
     * avatar_list is null until set, so check for null before reading its length.
     */
    private String[] avatar_list;
    private String url;
    /**
     * items is null until set; null and an empty list are different states for code iterating it.
     */
    private List<Item> items;

    public boolean isIs_user_book() {
        return is_user_book;
    }

    public void setIs_user_book(boolean is_user_book) {
        this.is_user_book = is_user_book;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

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

    public int getPeople_count() {
        return people_count;
    }

    public void setPeople_count(int people_count) {
        this.people_count = people_count;
    }

    public String[] getAvatar_list() {
        return avatar_list;
    }

    public void setAvatar_list(String[] avatar_list) {
        this.avatar_list = avatar_list;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * 行程
     */
    public static class Item {
        /**
         * Item is a static nested class, so new ResearchDetail.Item() works without an enclosing
         * ResearchDetail instance.
         */
        private String pic;
        private String title;
        private String value;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
