/*
 * Holds the detail of one meal order: ids and type codes, item title and picture, count and
 * amount, the child's surname, school and class, a site, a trade number, the creation time, and
 * leave and refund flags. All fields are plain mutable values with nothing derived, so nothing
 * here ties amount to count or keeps the two flags consistent with each other.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 订餐订单详情
 */
public class MealDetail {

    private int id;
    private int type;
    private int type_id;
    private String title;
    private String pic;
    private int count;
    /**
     * Amount is a float with about seven significant digits, so for example 12345.67 is stored as
     * 12345.669921875; Order and OrdinaryDetail use double for the same kind of value.
     */
    private float amount;
    private String surname;
    private String school_title;
    private String class_name;
    private String site;
    /**
     * The trade number is kept as text, so leading zeros and long digit runs survive without
     * numeric overflow.
     */
    private String out_trade_no;
    private String created_at;
    /**
     * Both flags default to false and use is-prefixed getters, isHas_leave and isHas_refund.
     */
    private boolean has_leave;
    private boolean has_refund;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSchool_title() {
        return school_title;
    }

    public void setSchool_title(String school_title) {
        this.school_title = school_title;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public boolean isHas_leave() {
        return has_leave;
    }

    public void setHas_leave(boolean has_leave) {
        this.has_leave = has_leave;
    }

    public boolean isHas_refund() {
        return has_refund;
    }

    public void setHas_refund(boolean has_refund) {
        this.has_refund = has_refund;
    }
}
