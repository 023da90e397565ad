/*
 * Holds leave order information: a tips string, title, int quantity, double amount, a list of
 * JsonLeaveListBean.School_time entries and a list of the nested Leave_types, which carries only a
 * title.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 托管请假订单信息
 */
public class TrustLeaveTitle {

    private String tips;
    private String title;
    /**
     * quantity and amount are stored independently; nothing here derives amount from quantity.
     */
    private int quantity;
    private double amount;
    /**
     * The element type is the nested School_time of JsonLeaveListBean, not the standalone
     * SchoolTime class, so the two kinds of list are not interchangeable.
     */
    private List<JsonLeaveListBean.School_time> school_time;
    private List<Leave_types> leave_types;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public List<JsonLeaveListBean.School_time> getSchool_time() {
        return school_time;
    }

    public void setSchool_time(List<JsonLeaveListBean.School_time> school_time) {
        this.school_time = school_time;
    }

    public List<Leave_types> getLeave_types() {
        return leave_types;
    }

    public void setLeave_types(List<Leave_types> leave_types) {
        this.leave_types = leave_types;
    }

    /**
     * 请假类型
     */
    public static class Leave_types {
        /**
         * Leave_types is a static nested class, so new TrustLeaveTitle.Leave_types() works without
         * an enclosing instance.
         */
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
