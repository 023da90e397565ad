/*
 * Serializable entry with an int id, a title, int week and week_count values and a list of
 * Week_list items, each behind a plain getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;
import java.util.List;

public class Quality_info implements Serializable {

    private int id;
    private String title;
    private int week;
    private int week_count;
    /**
     * Serializing a Quality_info also writes this list, so both the list and its Week_list
     * elements must be serializable or writing fails with NotSerializableException.
     */
    private List<Week_list> week_list;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek_count(int week_count) {
        this.week_count = week_count;
    }

    public int getWeek_count() {
        return week_count;
    }

    public void setWeek_list(List<Week_list> week_list) {
        this.week_list = week_list;
    }

    public List<Week_list> getWeek_list() {
        return week_list;
    }

}
