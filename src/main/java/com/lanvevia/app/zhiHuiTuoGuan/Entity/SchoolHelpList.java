/*
 * Holds a short campus-help item of id, title, price and picture; unlike SchoolHelpDetail it does
 * not implement Serializable.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 校园帮商品
 */
public class SchoolHelpList {

    private int id;
    private String title;
    /**
     * price is a double, so 19.9 is stored as the nearest binary value; format it before display.
     */
    private double price;
    private String pic;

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
