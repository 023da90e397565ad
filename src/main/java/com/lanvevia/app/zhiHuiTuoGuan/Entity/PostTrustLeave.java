/*
 * Holds a trust-care leave request: int user and order ids, telephone, title and type title as
 * strings, and lists of picture strings and leave dates. Each list is stored and returned as the
 * same reference the caller passed.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 托管请假
 */
public class PostTrustLeave {

    private int user_id;
    private int order_id;
    private String telephone;
    private String title;
    private List<String> pics;
    /**
     * Leave dates go out as a list of strings, while Leave_list receives them as a single string.
     */
    private List<String> leave_dates;
    /**
     * The leave type is sent as a title string rather than an int id.
     */
    private String type_title;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public List<String> getLeave_dates() {
        return leave_dates;
    }

    public void setLeave_dates(List<String> leave_dates) {
        this.leave_dates = leave_dates;
    }

    public String getType_title() {
        return type_title;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }
}
