/*
 * Serializable description of one course with an int quality_id, a quality_title, int week_count
 * and total, plus a list of Quality_info entries, each field behind its own getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;
import java.util.List;

public class Quality implements Serializable {

    private int quality_id;
    private String quality_title;
    private int week_count;
    private int total;
    /**
     * For Java serialization of a Quality to succeed, the list must be a serializable List
     * implementation, and Quality_info already implements Serializable.
     */
    private List<Quality_info> quality_info;

    public void setQuality_id(int quality_id) {
        this.quality_id = quality_id;
    }

    public int getQuality_id() {
        return quality_id;
    }

    public void setQuality_title(String quality_title) {
        this.quality_title = quality_title;
    }

    public String getQuality_title() {
        return quality_title;
    }

    public void setWeek_count(int week_count) {
        this.week_count = week_count;
    }

    public int getWeek_count() {
        return week_count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setQuality_info(List<Quality_info> quality_info) {
        this.quality_info = quality_info;
    }

    public List<Quality_info> getQuality_info() {
        return quality_info;
    }

}
