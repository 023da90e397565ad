/*
 * Summarises one order in the user's order list: two integer type codes, an id, the creation time,
 * picture, title, the child's surname and class, and the amount as a double. Several field names
 * match MealDetail, which also carries count, school, site, trade number and the leave and refund
 * flags.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 我的订单
 */
public class Order {

    private int type_id;
    private String created_at;
    /**
     * type and type_id are separate ints, and this class attaches no meaning to either value.
     */
    private int type;
    private int id;
    private String pic;
    private String title;
    private String surname;
    private String class_name;
    /**
     * Amount defaults to 0.0 when never set.
     */
    private double amount;

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
