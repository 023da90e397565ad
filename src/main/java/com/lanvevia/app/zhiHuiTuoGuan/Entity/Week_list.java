/*
 * Has the same id and specific_time fields as WeekList but no select flag; the two are unrelated
 * types, so one cannot stand in for the other.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 星期时间段
 */
public class Week_list implements Serializable {

    private int id;
    private String specific_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSpecific_time() {
        return specific_time;
    }

    public void setSpecific_time(String specific_time) {
        this.specific_time = specific_time;
    }
}
