/*
 * Plain data holder for one recommended item: an id, a title, a price kept as text and a picture
 * reference, with a getter and setter for each.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 校园帮推荐商品
 */
public class AdBeen {

    private int id;
    private String title;
    /**
     * A String, so any formatting is whatever was stored; it is not parsed here.
     */
    private String price;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
