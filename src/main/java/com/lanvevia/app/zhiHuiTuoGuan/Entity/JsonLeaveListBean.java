/*
 * Groups a set of leave and refund records: a title, a quantity, a price as text, a list of class
 * times and a list of Leave_list entries. School_time is a static nested type, so it can be
 * created without an outer instance.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 请假退款记录
 */
public class JsonLeaveListBean {

    private String title;
    private int quantity;
    /**
     * Each School_time element holds only a title string.
     */
    private List<School_time> school_time;
    private String price;
    /**
     * Each entry is a Leave_list object with its own status, dates and pictures.
     */
    private List<Leave_list> leave_list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<School_time> getSchool_time() {
        return school_time;
    }

    public void setSchool_time(List<School_time> school_time) {
        this.school_time = school_time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<Leave_list> getLeave_list() {
        return leave_list;
    }

    public void setLeave_list(List<Leave_list> leave_list) {
        this.leave_list = leave_list;
    }

    /**
     * 上课时间
     */
    public static class School_time {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
