/*
 * Describes one general trust-care offer with an id, title, price, total, picture, start and end
 * dates, and two lists of Week objects. It is Serializable, so serializing an instance also needs
 * every Week in both lists to be serializable.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 普惠托管
 */
public class Ordinary implements Serializable {

    private int quality_id;
    private String title;
    /**
     * Price is a float but total is a String, so any check of total against price needs parsing
     * first.
     */
    private float price;
    private String total;
    private String pic;
    private String start_date;
    private String end_date;
    private List<Week> weeks;
    /**
     * The type field holds the same Week element type as weeks, not a separate type class.
     */
    private List<Week> type;

    public int getQuality_id() {
        return quality_id;
    }

    public void setQuality_id(int quality_id) {
        this.quality_id = quality_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

    public List<Week> getWeeks() {
        return weeks;
    }

    public void setWeeks(List<Week> weeks) {
        this.weeks = weeks;
    }

    public List<Week> getType() {
        return type;
    }

    public void setType(List<Week> type) {
        this.type = type;
    }
}
