/*
 * Carries one campus-help order detail: picture, title, count, amount, type id, a name, school
 * title, site, out_trade_no and creation time, with a getter and setter per field and no derived
 * values.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 校园帮订单详情
 */
public class SchoolDetail {

    private String pic;
    private String title;
    /**
     * count is an int and amount a double, and nothing here computes one from the other; amount is
     * stored as given, not as count times a unit price.
     */
    private int count;
    private double amount;
    private int type_id;
    private String surname;
    private String school_title;
    private String site;
    /**
     * out_trade_no is held as a String, so long identifiers and leading zeros survive unchanged.
     */
    private String out_trade_no;
    /**
     * created_at is a String, not a date type, so ordering or date arithmetic needs parsing first.
     */
    private String created_at;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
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
}
