/*
 * Holds one time slot: int id, a specific_time string and a select flag; it is Serializable with
 * only primitive and String fields.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 时间段
 */
public class WeekList implements Serializable {

    private int id;
    private String specific_time;
    /**
     * select defaults to false and changes only through setSelect; nothing here clears it on other
     * slots.
     */
    private boolean select;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
