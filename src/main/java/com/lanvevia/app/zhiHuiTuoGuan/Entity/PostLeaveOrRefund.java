/*
 * Holds a meal leave or refund request: user and order ids as ints, and start and end dates,
 * telephone and a title as strings. Unlike the setter-only Post classes it has getters as well as
 * setters.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 订餐请假、退款
 */
public class PostLeaveOrRefund {

    private int user_id;
    private int order_id;
    /**
     * The dates are plain strings; nothing here checks their format or that the start is not after
     * the end.
     */
    private String start_date;
    private String end_date;
    private String telephone;
    private String title;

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

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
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
}
