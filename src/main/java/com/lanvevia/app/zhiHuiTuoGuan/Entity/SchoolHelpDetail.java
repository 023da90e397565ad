/*
 * Describes one campus-help item: id, title, picture, current and old price, order count, URL and
 * enabled flag. It implements Serializable with only primitive and String fields; with no
 * serialVersionUID declared, the runtime derives one from the class shape, so adding or removing a
 * field breaks reading back older serialized copies.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 校园帮商品详情
 */
public class SchoolHelpDetail implements Serializable {

    private int id;
    private String title;
    private String pic;
    private double price;
    /**
     * old_price and price are independent doubles; nothing here checks that old_price exceeds
     * price.
     */
    private double old_price;
    private int order_count;
    private String url;
    /**
     * isIs_enable maps to the property is_enable under JavaBeans naming.
     */
    private boolean is_enable;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOld_price() {
        return old_price;
    }

    public void setOld_price(double old_price) {
        this.old_price = old_price;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIs_enable() {
        return is_enable;
    }

    public void setIs_enable(boolean is_enable) {
        this.is_enable = is_enable;
    }
}
